/*
 * A Swing document filter that accepts an edit only if the whole text after the edit matches a
 * pattern chosen by a type letter and is at most num characters long. A rejected edit is dropped
 * without notice. insertString is routed through replace, so inserts and replacements pass the
 * same check.
 */
package filtraEntradaTexto;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Filtro de un JTextField: deja pasar una insercion o un reemplazo solo si el texto resultante
 * cumple con el tipo (los caracteres de UtilCadenas) y no pasa de num caracteres.
 */
public class FiltraEntradaTexto extends DocumentFilter {

    private final String patron;
    private final int num;

    public FiltraEntradaTexto(char tipo, int num) {
        this.num = num;
        switch (tipo) {
            case 'N':
                patron = "[0-9]*";
                break;
            case 'D':
                patron = "[0-9]*\\.?[0-9]*";
                break;
            case 'L':
                patron = "[\\p{L} ]*";
                break;
            case 'M':
                patron = "[\\p{L}0-9 ]*";
                break;
            case 'C':
                patron = "[0-9,]*";
                break;
            default:
                // Any other letter accepts any text up to num characters, newlines included
                // because of (?s).
                patron = "(?s).*";
                break;
        }
    }

    @Override
    public void insertString(FilterBypass fb, int offset, String texto, AttributeSet attr) throws BadLocationException {
        replace(fb, offset, 0, texto, attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int largo, String texto, AttributeSet attrs) throws BadLocationException {
        String actual = fb.getDocument().getText(0, fb.getDocument().getLength());
        // Builds the text the edit would leave, with a null text treated as empty. For example,
        // inserting "." at offset 1 of "1.5" gives "1..5", which fails the D pattern, so the edit
        // is refused.
        String nuevo = actual.substring(0, offset) + (texto == null ? "" : texto) + actual.substring(offset + largo);
        if (nuevo.length() <= num && nuevo.matches(patron)) {
            super.replace(fb, offset, largo, texto, attrs);
        }
    }
}
