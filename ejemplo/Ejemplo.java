/*
 * Runs a few helper calls on fixed inputs and prints each result. It then publishes one XML reply
 * under the operation consultaSocio on a local SOAP service and starts the service. It fetches
 * that reply through DescargaDesdeWS and finally stops the service.
 */
import java.util.Arrays;

import javax.xml.namespace.QName;

import lorraLor.DescargaDesdeWS;
import lorraLor.Operacion;
import lorraLor.Scripting;
import lorraLor.UtilCadenas;
import servicioSoap.ServicioSoapLocal;

/* Ejemplo: llama algunos trabajos de la biblioteca e imprime sus resultados */
public class Ejemplo {

    public static void main(String[] args) throws Exception {
        UtilCadenas cadenas = new UtilCadenas();
        System.out.println("justificaTexto: " + Arrays.toString(cadenas.justificaTexto("hola mundo de la cooperativa", 12)));
        System.out.println("completa: [" + cadenas.completa("ab", 5, 'C') + "]");
        System.out.println("nivelSQL: " + cadenas.nivelSQL("insert into t select 1"));
        System.out.println("cuentaFilas: " + cadenas.cuentaFilas("hola mundo de la cooperativa", 12));
        System.out.println("stringJSOperacion: " + new Scripting().stringJSOperacion("2+3*4"));
        System.out.println("percentil 50: " + new Operacion().getPercentilGuava(50, Arrays.asList(1L, 2L, 3L, 4L)));

        ServicioSoapLocal servicio = new ServicioSoapLocal();
        servicio.publica("consultaSocio", "<socio><nombre>Ana</nombre></socio>");
        // inicia returns the port the service listens on, and the URL on the next line is built
        // from it; the service is stopped only after the fetch has printed.
        int puerto = servicio.inicia();
        DescargaDesdeWS ws = new DescargaDesdeWS("http://127.0.0.1:" + puerto + "/", new QName("urn:ejemplo", "consultaSocio"));
        System.out.println("DescargaDesdeWS: " + ws.getString());
        servicio.detiene();
    }
}
