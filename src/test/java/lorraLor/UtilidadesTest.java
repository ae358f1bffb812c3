/*
 * Unit tests of smaller helpers: list and array conversions in UtilLista, SQL type mapping in
 * UtilSQL, percentile variants in Operacion, evaluation of expressions and functions in Scripting,
 * and reflective calls in UtilidadesRefleccion. Each test builds its own instance. The percentiles
 * test also sets the default locale.
 */
package lorraLor;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/* UtilLista, UtilSQL, Operacion, Scripting y UtilidadesRefleccion */
public class UtilidadesTest {

    @Test
    public void utilLista() {
        UtilLista u = new UtilLista();
        List<String[]> l = u.byte3d2ListaCadenas(new byte[][][]{{"a".getBytes(), "b".getBytes()}});
        assertArrayEquals(new String[]{"a", "b"}, l.get(0));
        assertArrayEquals(new String[]{"a", "b"}, u.listaString2listaArrStr(Arrays.asList("a<=>b"), "<=>").get(0));
        l = u.getListaDesdeString("a,b;c,d", ";", ",");
        assertArrayEquals(new String[]{"c", "d"}, l.get(1));
        // An empty element is written as "-" and elements are joined with "<=>".
        assertEquals("a<=>-<=>b", u.convierteArregloString2String(new String[]{"a", "", "b"}));
        assertEquals("a<=>-", u.convierteArregloByte2String(new byte[][]{"a".getBytes(), new byte[0]}));
        assertArrayEquals(new String[]{"", "12", "a\\u00F1o"}, u.convierteListS2Arreglo(Arrays.asList(null, "12", "año")));
        assertArrayEquals(new String[]{"v", ""}, u.convierteListS2ArregloEsp(Arrays.asList("k=:=v", "")));
        assertEquals(Arrays.asList("1", ""), u.convierteListObj2ListS(Arrays.asList(1, null)));
        assertTrue(u.existeStringEnLista(Arrays.asList("a", "b"), "b"));
        assertFalse(u.existeStringEnLista(Arrays.asList("a"), "b"));
        assertEquals(Arrays.asList("a"), u.pasaListString(Arrays.asList("a")));
        assertEquals(Arrays.asList("xy"), u.listaArrsALista(Arrays.asList("xy".getBytes())));
    }

    @Test
    public void utilSQL() {
        UtilSQL u = new UtilSQL();
        // The test expects BIGINT to map to Integer, NUMERIC to BigDecimal, and VARCHAR to the
        // fallback Object.
        assertEquals(Integer.class, u.getTipoDato(Types.BIGINT));
        assertEquals(BigDecimal.class, u.getTipoDato(Types.NUMERIC));
        assertEquals(Object.class, u.getTipoDato(Types.VARCHAR));
    }

    @Test
    public void percentiles() {
        // US locale so the decimal point and the grouping comma match the expected strings, such
        // as "1,000.5".
        Locale.setDefault(Locale.US);
        Operacion o = new Operacion();
        assertEquals("2.5", o.getPercentilGuava(50, Arrays.asList(1L, 2L, 3L, 4L)));
        // Interpolated: position 0.75 × 3 = 2.25 lies between 8 and 9, giving 8 + 0.25 × 1 = 8.25.
        assertEquals("8.25", o.getPercentilGuava(75, new double[]{1, 4, 8, 9}));
        assertEquals("1,000.5", o.getPercentilGuava(50, new int[]{1, 2000}));
        assertEquals("2.5", o.getPercentilApache(new double[]{1, 2, 3, 4}, 50));
        List<BigDecimal> datos = Arrays.asList(BigDecimal.ONE, BigDecimal.valueOf(2), BigDecimal.valueOf(3), BigDecimal.valueOf(4));
        // Unlike the interpolating variants, this one is expected to return a list element: the
        // 50th of 1..4 gives "2", not 2.5.
        assertEquals("2", o.getPercentilMiFuncion(50, datos));
        assertEquals("2", o.getPercentilMiFuncion(50, datos.subList(0, 3)));
        assertEquals("1", o.getPercentilMiFuncion(5, datos));
        assertEquals("3", o.getPercentilMiFuncion(100, datos.subList(0, 3)));
    }

    @Test
    public void scripting() {
        Scripting s = new Scripting();
        assertEquals("14", s.stringJSOperacion("2+3*4"));
        // A trailing % is kept: 10/4 gives 2.5 and "2.5%" comes back. Input that fails to
        // evaluate, such as "hola" or "2+*", is expected back unchanged.
        assertEquals("2.5%", s.stringJSOperacion("10/4%"));
        assertEquals("hola", s.stringJSOperacion("hola"));
        assertEquals("2+*", s.stringJSOperacion("2+*"));
        String f = "var res = 0; function condicion() { if (3 > 2) { res = 5.0; } else { res = 1; } }";
        // The result is the value of res after the script runs, and 5.0 is printed as "5".
        assertEquals("5", s.stringJSFuncion(f));
        assertEquals("5%", s.stringJSFuncion(f + "%"));
        assertEquals("function condicion( {", s.stringJSFuncion("function condicion( {"));
        assertEquals("7", s.stringJSFuncion("var res = 7;"));
    }

    @Test
    public void refleccion() {
        ItemFila item = new ItemFila("valor");
        UtilidadesRefleccion r = new UtilidadesRefleccion("ItemFila", item);
        assertEquals(ItemFila.class, r.getClaseObject());
        assertEquals("valor", r.ejecuta("getFila"));
        assertEquals(String.class, r.getTipoResultado("getFila"));
        // An unknown method is expected to give Object.class as its type and null as its result;
        // an unknown class name gives null too.
        assertEquals(Object.class, r.getTipoResultado("noExiste"));
        assertNull(r.ejecuta("noExiste"));
        assertNull(new UtilidadesRefleccion("NoHayTalClase", item).ejecuta("getFila"));
    }
}
