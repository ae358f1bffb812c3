package lorraLor;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.w3c.dom.Node;

/**
 * Recibe un nodo del tipo Document y un objeto que se desea obtenga la infromacion 
 * obtenida de la estructura SOAP, business >> register >> somedata e ingresar acada uno
 * a los atributos correspondientes del objeto de la clase.<br>
 * Ej:<br>
 * Ejemplo del input:<br>
 * <pre>{@code
 * <SOAP-ENV:Body>
 *		<businessApisConsultar>
 *			<tipo>business</tipo>
 *			<cabeza>
 *				<cod_cliente>CLIENT_CODE</cod_cliente>
 *				<cod_sucursal>BRANCH_CODE</cod_sucursal>
 *				<pass_sucursal>BRANCH_PASSWORD</pass_sucursal>
 *			</cabeza>
 *			<datos>
 *				<business>
 *					<api_name>n_ultimas_partes</api_name>
 *				</business>
 *			</datos>
 *		</businessApisConsultar>
 *	</SOAP-ENV:Body>
 *}</pre>
 * <br>sacar el DocElement<br>
 * <pre>{@code
 * public static org.w3c.dom.Element transformAny(Document domAr, String id) {
 * try {
 * NodeList bodyChildren = domAr.getDocumentElement().getChildNodes();
    for (int a = 0; a < bodyChildren.getLength(); a ++) {
        if (bodyChildren.item(a).getNodeName().equals("businessApisConsultar")) {
            return (org.w3c.dom.Element) bodyChildren.item(a);
        }
    }
 * }
 * catch (Exception e) { }
 * return null;
 * }
 * }</pre>
 * <br>Creacion del Objeto<br>
 * 
 * <pre>{@code
 * Business b = new Business();
 * MapeoXMLPOJO<Business> n = new MapeoXMLPOJO(doc, b);
 * System.out.println("<< " + n.getObjeto().getApi_name());
 * }</pre>
 * @param <T> tipo del objeto a mapear
 */
public class MapeoXMLPOJO<T> {

    private Node nodo;
    private T t;

    public MapeoXMLPOJO(Node nodo, T t) {
        this.nodo = nodo;
        this.t = t;
    }

    public T getObjeto() {
        try {
            Class c = t.getClass();
            JAXBContext context = JAXBContext.newInstance(c);
            Unmarshaller unmarshaller = context.createUnmarshaller();
            JAXBElement<T> elemento = unmarshaller.unmarshal(nodo, c);
            return elemento.getValue();
        } catch (JAXBException e) {
            System.out.println(e.getMessage());
        }
        return null;
    }
}
