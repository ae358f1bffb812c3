/*
 * Calls a SOAP operation once, in the constructor, through an Apache Axis dynamic call with no
 * arguments, and keeps the returned string. The three getters expose that same string as text, as
 * bytes or as a parsed DOM tree. If the call fails, the error message is printed and the string
 * stays null, so each getter then returns null.
 */
package lorraLor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class DescargaDesdeWS {

    /**
     * Set only by the constructor; null means the call failed or returned nothing.
     */
    String xml = null;

    public DescargaDesdeWS(String endpoint, QName operacion) {
        try {
            Service service = new Service();
            Call call = (Call) service.createCall();

            //URL generada del WS
            call.setTargetEndpointAddress(new URL(endpoint));
            //Operación a ejecutar
            call.setOperationName(operacion);
            //obtencion del String con el XML, llamado invoke, ejecuta la operacion sin parametros
            xml = (String) call.invoke(new Object[]{});

        } catch (ServiceException | MalformedURLException | RemoteException e) {
            System.out.println(e.getMessage());
        }

    }

    public String getString() {
        if (xml != null) {
            return xml;
        } else {
            return null;
        }
    }

    /**
     * Encodes with the platform default charset, so non-ASCII text can give different bytes on
     * different machines.
     */
    public byte[] getStringBytes() {
        if (xml != null) {
            return xml.getBytes();
        } else {
            return null;
        }
    }

    /**
     * Builds a new tree on every call, with external entities and external DTD loading turned off;
     * any configuration or parse error, including an unsupported feature name, is printed and
     * gives null.
     */
    public Document getDocument() {

        if (xml != null) {
            //parsear el String xml a bytes
            try {
                InputStream is = new ByteArrayInputStream(xml.getBytes());
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                //no resolver entidades ni DTD externos
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                factory.setExpandEntityReferences(false);
                DocumentBuilder docBuilder = factory.newDocumentBuilder();
                //sacar el DOM
                return docBuilder.parse(is);
            } catch (IOException | ParserConfigurationException | SAXException e) {
                System.out.println(e.getMessage());
            }
        } else {
            return null;
        }
        return null;
    }
}
