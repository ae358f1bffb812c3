/*
 * Tests UtilFormatos on Jasper reports. A test jrxml is compiled once per class into a temporary
 * folder. Each test fills the report with rows of names and reads the printed text page by page,
 * opens the viewer, or prints through the print dialog. The subclass stores exception messages in
 * errores and counts down cerrado on alCerrar. Tests therefore check failures and the closing of
 * the viewer without reading the screen.
 */
package lorraLor;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilFormatosTest {

    @ClassRule
    public static TemporaryFolder carpeta = new TemporaryFolder();
    static File jasper;

    List<String> errores = new ArrayList<>();
    CountDownLatch cerrado = new CountDownLatch(1);
    UtilFormatos formatos = new UtilFormatos() {
        @Override
        public void exception(String mensaje) {
            errores.add(mensaje);
        }

        @Override
        public void alCerrar() {
            cerrado.countDown();
        }
    };

    @BeforeClass
    public static void compila() throws Exception {
        jasper = new File(carpeta.getRoot(), "socios.jasper");
        JasperCompileManager.compileReportToFile(new File("src/test/resources/socios.jrxml").getPath(), jasper.getPath());
    }

    void llena(int n, String... nombres) {
        List<Map<String, ?>> filas = new ArrayList<>();
        // With no names given, the two rows ana and luis are used.
        for (String nombre : nombres.length > 0 ? nombres : new String[]{"ana", "luis"}) {
            Map<String, Object> fila = new HashMap<>();
            fila.put("nombre", nombre);
            filas.add(fila);
        }
        Map<String, Object> parametros = new HashMap<>();
        parametros.put("TITULO", "Socios");
        formatos.creaReporteJasper(jasper, parametros, new JRMapCollectionDataSource(filas), n, 10);
    }

    String textos(int pagina) {
        StringBuilder sb = new StringBuilder();
        for (JRPrintElement e : formatos.jasperPrint.getPages().get(pagina).getElements()) {
            // Assumes every element on the page is a text element. The texts are joined with ';',
            // so page 0 of the default report reads "Socios;ana;luis;".
            sb.append(((JRPrintText) e).getFullText()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void creaReporte() {
        llena(0);
        assertEquals("Socios;ana;luis;", textos(0));
        llena(2);
        assertEquals("Socios;ana;luis;", textos(0));
        assertTrue(errores.isEmpty());
        // 24 filas llenan 4 paginas: con n = 1 las que pasan de 2 van al archivo de intercambio
        String[] nombres = new String[24];
        Arrays.fill(nombres, "eva");
        llena(1, nombres);
        assertTrue(errores.toString(), errores.isEmpty());
        assertEquals(4, formatos.jasperPrint.getPages().size());
        assertEquals("eva;", textos(3));
        // A missing .jasper file is expected to add exactly one error instead of throwing.
        formatos.creaReporteJasper(new File(carpeta.getRoot(), "no.jasper"), new HashMap<>(), null, 0, 10);
        assertEquals(1, errores.size());
    }

    Window ventana(Class<?> tipo, String conBoton) throws Exception {
        // Polls up to 100 times at 100 ms intervals, about 10 seconds, for a showing window of the
        // given type. When conBoton is given, the window must also contain that button; null is
        // returned on timeout.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && tipo.isInstance(w) && (conBoton == null || boton(w, conBoton) != null)) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void muestraReporte() throws Exception {
        formatos.muestraJasper();
        // With no report filled yet, the call is expected only to report this message.
        assertEquals("El reporte es null.", errores.get(0));
        llena(0);
        // The viewer is opened on the event thread because it creates a Frame.
        EventQueue.invokeAndWait(formatos::muestraJasper);
        Frame visor = (Frame) ventana(Frame.class, null);
        assertEquals("REPORTE SAICOOP", visor.getTitle());
        // Closing the viewer is expected to reach alCerrar within 5 seconds.
        EventQueue.invokeAndWait(visor::dispose);
        assertTrue(cerrado.await(5, TimeUnit.SECONDS));
    }

    JButton boton(Container c, String texto) {
        for (Component h : c.getComponents()) {
            if (h instanceof JButton && texto.equals(((JButton) h).getText())) {
                return (JButton) h;
            }
            // Depth-first search. When a child container holds the button, the search is run again
            // to return it.
            if (h instanceof Container && boton((Container) h, texto) != null) {
                return boton((Container) h, texto);
            }
        }
        return null;
    }

    @Test
    public void imprimeReporte() throws Exception {
        // The printed output is expected in a PDF folder under the user's home. Files are counted
        // first, so the check looks for exactly one new file.
        File salida = new File(System.getProperty("user.home"), "PDF");
        int antes = salida.exists() ? salida.list().length : 0;
        llena(0);
        // Printing runs on its own thread because it waits on the print dialog, which the test
        // closes by clicking Print.
        Thread imprime = new Thread(formatos::imprimeJasper);
        imprime.start();
        JDialog dialogo = (JDialog) ventana(JDialog.class, "Print");
        EventQueue.invokeAndWait(() -> boton(dialogo, "Print").doClick());
        imprime.join(20000);
        assertTrue(errores.toString(), errores.isEmpty());
        // Waits up to about 20 seconds for the new file to appear.
        for (int i = 0; i < 100 && (!salida.exists() || salida.list().length == antes); i++) {
            Thread.sleep(200);
        }
        assertEquals(antes + 1, salida.list().length);
    }
}
