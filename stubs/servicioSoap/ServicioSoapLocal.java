/*
 * STAND-IN: a small SOAP service on 127.0.0.1 that stands in for the web service that
 * DescargaDesdeWS downloads from, which can't be had here. Its caller publishes XML documents
 * under operation names; an RPC call of such an operation is answered with the document as an
 * xsd:string return value, an unknown operation with a SOAP fault.
 */
package servicioSoap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ServicioSoapLocal {

    private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    private final Map<String, String> documentos = new ConcurrentHashMap<>();
    private HttpServer servidor;

    public void publica(String operacion, String xml) {
        documentos.put(operacion, xml);
    }

    /* arranca en un puerto libre y devuelve ese puerto */
    public int inicia() throws IOException {
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        servidor.createContext("/", this::atiende);
        servidor.start();
        return servidor.getAddress().getPort();
    }

    public void detiene() {
        servidor.stop(0);
    }

    private void atiende(HttpExchange ex) throws IOException {
        String operacion = "";
        String ns = "";
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Node body = factory.newDocumentBuilder().parse(ex.getRequestBody())
                    .getElementsByTagNameNS(SOAP, "Body").item(0);
            Node op = body.getFirstChild();
            while (op != null && !(op instanceof Element)) {
                op = op.getNextSibling();
            }
            operacion = op.getLocalName();
            ns = op.getNamespaceURI() == null ? "" : op.getNamespaceURI();
        } catch (Exception e) {
            operacion = "";
        }
        String xml = documentos.get(operacion);
        String cuerpo;
        int estado;
        if (xml != null) {
            estado = 200;
            cuerpo = "<ns1:" + operacion + "Response xmlns:ns1=\"" + escapa(ns) + "\"><" + operacion
                    + "Return xsi:type=\"xsd:string\">" + escapa(xml) + "</" + operacion + "Return></ns1:"
                    + operacion + "Response>";
        } else {
            estado = 500;
            cuerpo = "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>operacion desconocida: "
                    + escapa(operacion) + "</faultstring></soapenv:Fault>";
        }
        byte[] respuesta = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + SOAP
                + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
                + "<soapenv:Body>" + cuerpo + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(estado, respuesta.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(respuesta);
        }
    }

    private static String escapa(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
