/*
 * Tests fetching a SOAP reply from a local service and mapping XML onto a plain object, plus
 * locking after inactivity. A published reply is expected back unchanged as a string, as bytes and
 * as a DOM. An unknown operation, or a port where nothing listens, is expected to give null. The
 * lock test keeps key presses flowing and then waits for alBloquear.
 */
package lorraLor;

import static org.junit.Assert.*;

import com.saicoop.modelo.webservice.PuertoLocal;
import com.saicoop.modelo.webservice.TablasDTO;

import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextField;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.namespace.QName;

import org.junit.Test;
import org.w3c.dom.Document;

import servicioSoap.ServicioSoapLocal;

/* DescargaDesdeWS, MapeoXMLPOJO y BloqueoDTiempo */
public class ServicioWebTest {

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Socio {
        /**
         * The fields are accessed directly through XmlAccessType.FIELD, so no getters or setters
         * are needed.
         */
        String nombre;
        int edad;
    }

    @Test
    public void descargaYMapea() throws Exception {
        String xml = "<socio><nombre>Ana &amp; Luis</nombre><edad>30</edad></socio>";
        ServicioSoapLocal servicio = new ServicioSoapLocal();
        servicio.publica("consultaSocio", xml);
        int puerto = servicio.inicia();
        try {
            String url = "http://127.0.0.1:" + puerto + "/servicio";
            DescargaDesdeWS ws = new DescargaDesdeWS(url, new QName("urn:prueba", "consultaSocio"));
            assertEquals(xml, ws.getString());
            assertArrayEquals(xml.getBytes(), ws.getStringBytes());
            Document doc = ws.getDocument();
            Socio socio = new MapeoXMLPOJO<>(doc.getDocumentElement(), new Socio()).getObjeto();
            // The entity &amp; in the XML is expected to be decoded to a plain ampersand in the
            // mapped field.
            assertEquals("Ana & Luis", socio.nombre);
            assertEquals(30, socio.edad);

            ws = new DescargaDesdeWS(url, new QName("urn:prueba", "noExiste"));
            assertNull(ws.getString());
            assertNull(ws.getStringBytes());
            assertNull(ws.getDocument());
        } finally {
            servicio.detiene();
        }
        int libre;
        // A port is bound and released at once, so nothing listens on it when the request is made.
        try (ServerSocket s = new ServerSocket(0)) {
            libre = s.getLocalPort();
        }
        assertNull(new DescargaDesdeWS("http://127.0.0.1:" + libre + "/", new QName("urn:prueba", "consultaSocio")).getDocument());
    }

    @Test
    public void bloqueaPorInactividad() throws Exception {
        PuertoLocal puerto = new PuertoLocal();
        // The lock settings are supplied through a local port instead of a remote service.
        puerto.agregaFila("param", "configuracion_bloqueo_saicoop", new TablasDTO("0.02", "0.005"));
        CountDownLatch bloqueo = new CountDownLatch(1);
        new BloqueoDTiempo(puerto, null) {
            @Override
            public void alBloquear() {
                bloqueo.countDown();
            }
        };
        JTextField campo = new JTextField();
        long fin = System.currentTimeMillis() + 2000;
        // For 2 seconds a key press is dispatched every 100 ms on the event thread; while keys
        // keep coming, alBloquear must not fire.
        while (System.currentTimeMillis() < fin) {
            EventQueue.invokeAndWait(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(
                    new KeyEvent(campo, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a')));
            Thread.sleep(100);
        }
        assertEquals("teclas en movimiento no bloquean", 1, bloqueo.getCount());
        long inicio = System.currentTimeMillis();
        assertTrue(bloqueo.await(5, TimeUnit.SECONDS));
        long espera = System.currentTimeMillis() - inicio;
        // Once the keys stop, the lock is expected between 0.8 and 2.5 seconds later.
        assertTrue("bloqueo tras " + espera + " ms", espera >= 800 && espera < 2500);
    }
}
