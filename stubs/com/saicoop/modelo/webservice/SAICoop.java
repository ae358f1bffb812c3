/*
 * STAND-IN: stands in for the generated web-service client interface of a service that can't be
 * had here. Only the operation that BloqueoDTiempo calls.
 */
package com.saicoop.modelo.webservice;

public interface SAICoop {

    /* fila de la tabla idtabla guardada bajo idelemento, o null si no hay */
    TablasDTO buscarTabla(String idtabla, String idelemento);
}
