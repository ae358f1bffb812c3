/*
 * Tests Xficheros. It reads xlsx sheets into string arrays and exports a JTable or a list of
 * fixed-width lines to delimited text or xlsx. It also writes lists, bytes and text to files,
 * renders HTML to a PDF page, and encrypts and decrypts with a password by two routes. Each
 * anonymous subclass supplies alerta and finalizo: alerts go to the shared list, and finalizo
 * counts down a latch so tests can wait for exports that finish later. Files go to a temporary
 * folder created for each test.
 */
package lorraLor;

import static org.junit.Assert.*;

import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import utilidad.dialogo.JpBar;

public class XficherosTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    List<String> alertas = new ArrayList<>();
    CountDownLatch fin = new CountDownLatch(1);

    File archivo(String nombre) {
        return new File(carpeta.getRoot(), nombre);
    }

    List<String[]> lee(File f) {
        return new Xficheros(f, 0) {
            public void alerta(String mensaje) {
                alertas.add(mensaje);
            }

            public void finalizo() {
            }
        }.getLista();
    }

    JTable tabla() {
        return new JTable(new DefaultTableModel(new Object[][]{{"1", "ana"}, {"2", "luis"}}, new Object[]{"id", "nombre"}));
    }

    @Test
    public void leeHojaConHuecos() throws Exception {
        File f = archivo("hoja.xlsx");
        // Rows 0 and 3 are left out, and row 4 has no first cell, to test how gaps are read.
        try (XSSFWorkbook libro = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(f)) {
            Sheet hoja = libro.createSheet();
            hoja.createRow(1).createCell(0).setCellValue("nombre");
            Row fila = hoja.createRow(2);
            fila.createCell(0).setCellValue("ana");
            fila.createCell(1).setCellValue(3);
            fila.createCell(2).setCellValue(true);
            hoja.createRow(4).createCell(1).setCellValue("luis");
            libro.write(out);
        }
        List<String[]> l = lee(f);
        // Only the three written rows are expected. The number 3 reads as "3.0", the boolean as
        // "true", and the missing first cell as null.
        assertEquals(3, l.size());
        assertArrayEquals(new String[]{"ana", "3.0", "true"}, l.get(1));
        assertArrayEquals(new String[]{null, "luis"}, l.get(2));
    }

    @Test
    public void tablaATextoYXlsx() throws Exception {
        File txt = archivo("tabla.txt");
        new Xficheros(tabla(), txt.toURI(), ";") {
            public void alerta(String mensaje) {
            }

            public void finalizo() {
                fin.countDown();
            }
        };
        // The test reads the file right after construction, so this export must finish before the
        // constructor returns. The separator follows every cell except on the last row.
        assertEquals(Arrays.asList("id;nombre;", "1;ana;", "2;luis"), Files.readAllLines(txt.toPath()));
        File xlsx = archivo("tabla.xlsx");
        new Xficheros(tabla(), xlsx.toURI()) {
            public void alerta(String mensaje) {
            }

            public void finalizo() {
            }
        };
        List<String[]> l = lee(xlsx);
        assertArrayEquals(new String[]{"id", "nombre"}, l.get(0));
        assertArrayEquals(new String[]{"2", "luis"}, l.get(2));
    }

    List<String[]> lineas() {
        // Each line is cut after its second character, so "id nombre" becomes "id" and " nombre".
        // Row 1's flag is set to "no" so that row is expected to be left out.
        List<String[]> l = new UtilCadenas().getListaParaXFicheros(new String[]{"id nombre", "1  ana", "2  luis"}, "0,1");
        l.get(1)[1] = "no";
        return l;
    }

    @Test
    public void lineasATextoYXlsx() throws Exception {
        File txt = archivo("lineas.txt");
        new Xficheros(lineas(), txt.toURI(), ";") {
            public void alerta(String mensaje) {
            }

            public void finalizo() {
                fin.countDown();
            }
        };
        // This export finishes later, so the test waits for finalizo before reading the file.
        sinBarraTrasFinalizo(fin);
        // The shorter last piece is expected to be padded to the header's width, as in " luis  ".
        assertEquals(Arrays.asList("id; nombre", "2 ; luis  "), Files.readAllLines(txt.toPath()));
        File xlsx = archivo("lineas.xlsx");
        CountDownLatch fin2 = new CountDownLatch(1);
        new Xficheros(lineas(), xlsx.toURI()) {
            public void alerta(String mensaje) {
            }

            public void finalizo() {
                fin2.countDown();
            }
        };
        sinBarraTrasFinalizo(fin2);
        List<String[]> l = lee(xlsx);
        assertEquals(2, l.size());
        assertArrayEquals(new String[]{"id", " nombre"}, l.get(0));
        assertArrayEquals(new String[]{"2 ", " luis  "}, l.get(1));
        CountDownLatch fin3 = new CountDownLatch(1);
        // A path inside a missing folder is expected to give exactly this one alert, and finalizo
        // is still called.
        new Xficheros(lineas(), archivo("no/existe.txt").toURI(), ";") {
            public void alerta(String mensaje) {
                alertas.add(mensaje);
            }

            public void finalizo() {
                fin3.countDown();
            }
        };
        sinBarraTrasFinalizo(fin3);
        assertEquals(Arrays.asList("error al crear el archivo csv"), alertas);
    }

    /* la barra de progreso no queda abierta cuando el trabajo ya termino */
    void sinBarraTrasFinalizo(CountDownLatch fin) throws Exception {
        assertTrue(fin.await(20, TimeUnit.SECONDS));
        // The sleep and the empty invokeAndWait let pending event-thread work run, so a progress
        // dialog closed by a queued task is already hidden when the windows are checked.
        Thread.sleep(500);
        EventQueue.invokeAndWait(() -> {
        });
        for (Window w : Window.getWindows()) {
            assertFalse(w instanceof JpBar && w.isShowing());
        }
    }

    Xficheros nuevo() {
        return new Xficheros() {
            public void alerta(String mensaje) {
                alertas.add(mensaje);
            }

            public void finalizo() {
            }
        };
    }

    @Test
    public void escribeArchivos() throws Exception {
        File f = archivo("lista.txt");
        new Xficheros(f.getPath(), Arrays.asList("uno", "dos")) {
            public void alerta(String mensaje) {
            }

            public void finalizo() {
                fin.countDown();
            }
        };
        // This constructor is expected to write the list and call finalizo before it returns.
        assertEquals(0, fin.getCount());
        assertEquals(Arrays.asList("uno", "dos"), Files.readAllLines(f.toPath()));
        // Each call overwrites the same file, first with raw bytes and then with text.
        nuevo().creaArchivo(f.getPath(), new byte[]{1, 2});
        assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(f.toPath()));
        nuevo().creaArchivo(f.getPath(), "texto");
        assertEquals(Arrays.asList("texto"), Files.readAllLines(f.toPath()));
    }

    @Test
    public void pdfDeHtml() throws Exception {
        File pdf = archivo("a4.pdf");
        nuevo().crearPdfconHTML("<html><body><p>hola</p></body></html>", "titulo", "u1", pdf.getPath(), PageSize.A4);
        Rectangle pagina = new PdfReader(pdf.getPath()).getPageSize(1);
        // The first page must match A4 within 0.1 points in both width and height.
        assertEquals(PageSize.A4.getWidth(), pagina.getWidth(), 0.1);
        assertEquals(PageSize.A4.getHeight(), pagina.getHeight(), 0.1);
    }

    void encripta(boolean directo) throws Exception {
        File f = archivo("datos.bin");
        byte[] datos = "datos del socio".getBytes();
        Xficheros x = nuevo();
        // The encrypted copy is expected next to the file with ".enc" added.
        String enc = f.getPath() + ".enc";
        boolean rechazada = false;
        // con sal al azar una clave equivocada pasa el relleno 1 vez de 256: se cifra de nuevo
        for (int i = 0; i < 5 && !rechazada; i++) {
            Files.write(f.toPath(), datos);
            // The plain file is written again on each pass because the previous pass deleted it.
            assertTrue(directo ? x.directoEncripta(f.getPath(), "clave") : x.terminalEncripta(f.getPath(), "clave"));
            // The original is deleted so that a successful decryption has to recreate it.
            assertTrue(f.delete());
            rechazada = !(directo ? x.directoDesEncripta(enc, "otra") : x.terminalDesencripta(enc, "otra"));
        }
        assertTrue(rechazada);
        assertTrue(directo ? x.directoDesEncripta(enc, "clave") : x.terminalDesencripta(enc, "clave"));
        assertArrayEquals(datos, Files.readAllBytes(f.toPath()));
    }

    @Test
    public void encriptaDirecto() throws Exception {
        encripta(true);
        // The loop stops at the first refused key, and that refusal is expected to be the only
        // alert raised.
        assertEquals(1, alertas.size());
    }

    @Test
    public void encriptaConOpenssl() throws Exception {
        encripta(false);
    }
}
