package lorraLor;

import static org.junit.Assert.*;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

public class UtilCadenasTest {

    UtilCadenas u = new UtilCadenas();

    @Test
    public void justificaTexto() {
        assertArrayEquals(new String[]{"hola mundo"}, u.justificaTexto("hola mundo", 10));
        String[] lineas = u.justificaTexto("hola  mundo cruel y largo", 10);
        assertEquals(3, lineas.length);
        assertEquals("cruel y", lineas[1]);
        assertEquals("largo", lineas[2].trim());
        assertTrue(lineas[2].length() <= 10);
    }

    @Test
    public void calculaTamano() {
        u.calculaTamano("xxx", "Dialog", Font.PLAIN, 12);
        int ancho = u.getAncho();
        assertTrue(ancho > 0 && u.getAlto() > 0);
        u.calculaTamano(3, "Dialog", Font.PLAIN, 12);
        assertEquals(ancho, u.getAncho());
        u.calculaTamano(6, "Dialog", Font.PLAIN, 12);
        assertTrue(u.getAncho() > ancho);
    }

    @Test
    public void completaYRecorta() {
        assertEquals("  ab ", u.completa("ab", 5, 'C'));
        assertEquals("ab   ", u.completa("ab", 5, 'R'));
        assertEquals("   ab", u.completa("ab", 5, 'L'));
        assertEquals("abcdef", u.completa("abcdef", 5, 'L'));
        assertEquals(Arrays.asList("ab--", "abcd"), u.completaCadenasDeLista(new String[]{"ab", "abcd"}, '-'));
        assertEquals(4, u.getTamanoMayorDeCadenas(new String[]{"ab", "abcd"}));
        assertEquals(" a b", u.quitaEspaciosDerecha(" a b  "));
        assertEquals("a \nb", u.quitaSaltosYEspaciosDelFinal("a \nb \n \n"));
        assertEquals("", u.quitaSaltosYEspaciosDelFinal(" \n"));
    }

    @Test
    public void verificaYConvierte() {
        assertTrue(u.esBlanco(" \t"));
        assertFalse(u.esBlanco(" a"));
        assertFalse(u.tieneLetras("1.234,5"));
        assertTrue(u.tieneLetras("-5"));
        assertTrue(u.esCadena("abc"));
        assertFalse(u.esCadena("1e3"));
        assertFalse(u.esCadena(null));
        assertEquals(1797465600000L, u.string2Date("17/12/2026 00:00 +0000", "dd/MM/yyyy HH:mm Z").getTime());
        assertNull(u.string2Date("no", "dd/MM/yyyy"));
        assertArrayEquals(new int[]{1, 20}, u.arrStringAInt(new String[]{"1", "20"}));
        List<String[]> sub = u.getSubCadenas("a=1=b=2", "=");
        assertArrayEquals(new String[]{"a", "b"}, sub.get(0));
        assertArrayEquals(new String[]{"1", "2"}, sub.get(1));
        assertEquals("b", u.getSubCadenaEnPunto("a,b,c", ",", 1));
        assertTrue(u.contieneLista("hola mundo", Arrays.asList("x", "mundo")));
        assertFalse(u.contieneLista("hola", Arrays.asList("x")));
        assertEquals("a\\u00F1o \\u00E1", u.Chars2Unicod("año á"));
        assertEquals("año á", u.unicod2Chars("a\\u00F1o \\u00E1"));
    }

    @Test
    public void listaParaXFicheros() {
        List<String[]> l = u.getListaParaXFicheros(new String[]{"abcdefg", "ab"}, "0,2,5");
        assertArrayEquals(new String[]{"abc<=>def<=>g", "si"}, l.get(0));
        assertArrayEquals(new String[]{"ab <=>   <=> ", "si"}, l.get(1));
    }

    @Test
    public void nivelSQL() {
        assertEquals(0, u.nivelSQL("vacio"));
        assertEquals(1, u.nivelSQL("SELECT a FROM t"));
        assertEquals(2, u.nivelSQL("insert into t select 1"));
        assertEquals(3, u.nivelSQL("delete from t"));
        assertEquals(4, u.nivelSQL("drop table t"));
    }

    @Test
    public void escapaXml() {
        assertEquals("ab\tc", u.escapaCaracteresXmlNoValidos("a\u0001b\tc\uFFFF"));
        assertEquals("", u.escapaCaracteresXmlNoValidos(null));
        assertEquals("", u.escapaCaracteresXmlNoValidos("|"));
    }

    @Test
    public void ordenaLista() {
        List<String[]> l = new ArrayList<>();
        l.add(new String[]{"1", "b"});
        l.add(new String[]{"2", "a"});
        l.add(new String[]{"1", "b"});
        l.add(new String[]{"3", "B"});
        List<String[]> o = u.ordenaListaDArreglo(l, 1);
        assertEquals(3, o.size());
        assertArrayEquals(new String[]{"3", "B"}, o.get(0));
        assertArrayEquals(new String[]{"2", "a"}, o.get(1));
        assertTrue(u.existeArregloEnLista(o, new String[]{"1", "b"}));
        assertFalse(u.existeArregloEnLista(o, new String[]{"1", "a"}));
    }

    private String escribe(char tipo, int num, String... textos) throws Exception {
        JTextField campo = new JTextField();
        u.filtraJTField(campo, tipo, num);
        for (String t : textos) {
            campo.getDocument().insertString(campo.getDocument().getLength(), t, null);
        }
        return campo.getText();
    }

    @Test
    public void filtraJTField() throws Exception {
        assertEquals("123", escribe(UtilCadenas.SOLO_NUMEROS, 3, "12", "a", "3", "4"));
        assertEquals("1.52", escribe(UtilCadenas.SOLO_NUMEROS_DECIMALES, 9, "1.5", ".", "2"));
        assertEquals("ab cñ", escribe(UtilCadenas.SOLO_LETRAS, 9, "ab c", "1", "ñ"));
        assertEquals("a1 b", escribe(UtilCadenas.NUM_LETRAS, 9, "a1 b", "-"));
        assertEquals("1,2", escribe(UtilCadenas.SOLO_NUMEROS_COMA, 9, "1,2", "."));
        assertEquals("a-1.", escribe(UtilCadenas.DEFAULT, 4, "a-1.", "x"));
        JTextField campo = new JTextField();
        u.filtraJTField(campo, UtilCadenas.SOLO_NUMEROS_DECIMALES, 9);
        campo.setText("1.5");
        campo.getDocument().remove(1, 1);
        assertEquals("15", campo.getText());
        campo.getDocument().insertString(1, ".", null);
        assertEquals("1.5", campo.getText());
    }

    private KeyEvent tecla(int codigo, char c) {
        return new KeyEvent(new JTextField(), KeyEvent.KEY_PRESSED, 0, 0, codigo, c);
    }

    @Test
    public void cadenaDinamica() {
        assertEquals("", u.cadenaDinamica(tecla(KeyEvent.VK_BACK_SPACE, '\b')));
        u.cadenaDinamica(tecla(KeyEvent.VK_A, 'a'));
        u.cadenaDinamica(tecla(KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED));
        u.cadenaDinamica(tecla(KeyEvent.VK_1, '1'));
        assertEquals("a1-", u.cadenaDinamica(tecla(KeyEvent.VK_MINUS, '-')));
        assertEquals("a1", u.cadenaDinamica(tecla(KeyEvent.VK_BACK_SPACE, '\b')));
    }

    @Test
    public void cuentaFilas() {
        assertEquals(1, u.cuentaFilas("hola mundo", 10));
        assertEquals(2, u.cuentaFilas("hola mundo cruel", 10));
        assertEquals(2, u.cuentaFilas("palabralarga x", 5));
        assertEquals(3, u.cuentaFilas("aa bb cc", 2));
    }
}
