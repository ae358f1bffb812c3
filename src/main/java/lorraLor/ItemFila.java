/*
 * Holds one mutable string value, set at construction and replaced through its setter.
 */
package lorraLor;

public class ItemFila {

    private String fila = null;

    public ItemFila(String fila) {
        this.fila = fila;
    }

    public String getFila() {
        return this.fila;
    }

    public void setFila(String fila) {
        this.fila = fila;
    }
}
