package utilidadesDeComponentes.util;

import java.awt.event.KeyEvent;

/* Clasifica una tecla por el caracter que escribe */
public class VerificaTecla {

    public boolean esLetra(KeyEvent evt) {
        return Character.isLetter(evt.getKeyChar());
    }

    public boolean esTeclaNumerica(KeyEvent evt) {
        return Character.isDigit(evt.getKeyChar());
    }

    /* cualquier caracter visible que no sea letra ni digito, el espacio incluido */
    public boolean esSimbolo(KeyEvent evt) {
        char c = evt.getKeyChar();
        return c != KeyEvent.CHAR_UNDEFINED && !Character.isLetterOrDigit(c) && !Character.isISOControl(c);
    }
}
