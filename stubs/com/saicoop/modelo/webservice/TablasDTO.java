/*
 * STAND-IN: stands in for the generated DTO of a service that can't be had here. Only the two
 * columns that BloqueoDTiempo reads.
 */
package com.saicoop.modelo.webservice;

public class TablasDTO {

    private String dato1;
    private String dato2;

    public TablasDTO(String dato1, String dato2) {
        this.dato1 = dato1;
        this.dato2 = dato2;
    }

    public String getDato1() {
        return dato1;
    }

    public String getDato2() {
        return dato2;
    }
}
