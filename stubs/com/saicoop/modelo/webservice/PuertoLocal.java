/*
 * STAND-IN: stands in for the service port of a web service that can't be had here. It answers
 * buscarTabla from the rows its caller hands it.
 */
package com.saicoop.modelo.webservice;

import java.util.HashMap;
import java.util.Map;

public class PuertoLocal implements SAICoop {

    private final Map<String, TablasDTO> filas = new HashMap<>();

    public void agregaFila(String idtabla, String idelemento, TablasDTO fila) {
        filas.put(idtabla + "\n" + idelemento, fila);
    }

    @Override
    public TablasDTO buscarTabla(String idtabla, String idelemento) {
        return filas.get(idtabla + "\n" + idelemento);
    }
}
