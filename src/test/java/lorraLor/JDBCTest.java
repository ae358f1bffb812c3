/*
 * Integration tests of JDBC against a live PostgreSQL database. The connection pieces come from
 * system properties, then environment variables, then defaults. Before each test the socio table
 * is recreated, with an insert trigger and a function that raise notices. The JDBC under test is
 * subclassed so setBitacora and printMsj record into lists the tests can check. A separate
 * DriverManager connection reads the real table contents.
 */
package lorraLor;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/* La base se toma de las propiedades o variables PGHOST, PGPORT, PGDATABASE, PGUSER y PGPASSWORD */
public class JDBCTest {

    static String dato(String nombre, String omision) {
        // The environment value is only the default of getProperty, so a system property wins over
        // it; if neither is set, omision is returned.
        String v = System.getProperty(nombre, System.getenv(nombre));
        return v == null ? omision : v;
    }

    static final String HOST = dato("PGHOST", "localhost");
    /**
     * The colon and slash are kept inside PUERTO so that HOST + PUERTO + BD reads as
     * host:port/database, for example localhost:5432/prueba.
     */
    static final String PUERTO = ":" + dato("PGPORT", "5432") + "/";
    static final String BD = dato("PGDATABASE", "prueba");
    static final String USUARIO = dato("PGUSER", "prueba");
    static final String CLAVE = dato("PGPASSWORD", "prueba");

    List<String> alertas = new ArrayList<>();
    List<Integer> bitacora = new ArrayList<>();

    JDBC jdbc = nuevo(CLAVE);

    JDBC nuevo(String clave) {
        return new JDBC("jdbc:postgresql://", HOST, PUERTO, BD, "?user=" + USUARIO, "&password=" + clave) {
            @Override
            public void setBitacora(int accion) {
                bitacora.add(accion);
            }

            @Override
            public void printMsj(String tipo, String mensaje) {
                // Only messages of type "alerta" are kept; any other type is ignored.
                if (tipo.equals("alerta")) {
                    alertas.add(mensaje);
                }
            }
        };
    }

    Connection conexion() throws Exception {
        return DriverManager.getConnection("jdbc:postgresql://" + HOST + PUERTO + BD, USUARIO, CLAVE);
    }

    @Before
    public void creaTabla() throws Exception {
        // Runs before every test, so each test starts with an empty socio table and fresh copies
        // of both functions.
        try (Connection c = conexion(); Statement st = c.createStatement()) {
            st.execute("drop table if exists socio");
            st.execute("create table socio (id int, nombre text)");
            st.execute("create or replace function avisa() returns trigger as $$ begin "
                    + "raise notice 'alta de %', new.nombre; return new; end $$ language plpgsql");
            st.execute("create trigger socio_alta before insert on socio for each row execute function avisa()");
            st.execute("create or replace function dos_avisos() returns int as $$ begin "
                    + "raise notice 'primero'; raise notice 'segundo'; return 1; end $$ language plpgsql");
        }
    }

    List<String> nombres() throws Exception {
        List<String> l = new ArrayList<>();
        try (Connection c = conexion(); ResultSet rs = c.createStatement().executeQuery("select nombre from socio order by id")) {
            while (rs.next()) {
                l.add(rs.getString(1));
            }
        }
        return l;
    }

    @Test
    public void ejecutaQuery() throws Exception {
        jdbc.ejecutaQuery("insert into socio values (1, 'ana')");
        // Runs three statements in one call. The test expects one update count of 1 for each of
        // the three modifying statements across both calls, and the bitacora levels 2, 2, 3.
        jdbc.ejecutaQuery("select id, nombre from socio;insert into socio values (2, 'luis');update socio set nombre = 'eva' where id = 1");
        assertTrue(alertas.toString(), alertas.isEmpty());
        // Index 0 is the select's result, because the first call only inserted. Three byte rows
        // are expected: a leading row, the column names, and the single data row read before the
        // update renamed ana.
        List<byte[][]> lobs = jdbc.getLobs().get(0);
        assertEquals(3, lobs.size());
        assertEquals("4", new String(lobs.get(0)[0]));
        assertEquals("nombre", new String(lobs.get(1)[1]));
        assertEquals("ana", new String(lobs.get(2)[1]));
        assertEquals(Arrays.asList(1, 1, 1), jdbc.getUpdate());
        assertEquals(Arrays.asList(2, 2, 3), bitacora);
        assertTrue(jdbc.getNotice().get(1).get(0).contains("alta de luis"));
        assertEquals(Arrays.asList("eva", "luis"), nombres());
        jdbc.ejecutaQuery("select id, nombre from socio order by id LIMIT 1");
        assertTrue(alertas.toString(), alertas.isEmpty());
        assertEquals(3, jdbc.getLobs().get(1).size());
    }

    @Test
    public void rechazaYRevierte() throws Exception {
        try (Connection c = conexion(); Statement st = c.createStatement()) {
            st.execute("insert into socio values (1, 'ana')");
        }
        // A script containing a drop is expected to be refused as a whole: ana remains, and no
        // alert or bitacora entry is recorded.
        jdbc.ejecutaQuery("delete from socio;drop table socio");
        assertEquals(Arrays.asList("ana"), nombres());
        assertTrue(alertas.toString(), alertas.isEmpty() && bitacora.isEmpty());
        // A connection with a wrong password is expected to raise exactly one alert that mentions
        // the password.
        nuevo("otra").ejecutaQuery("select 1");
        assertEquals(1, alertas.size());
        assertTrue(alertas.get(0), alertas.get(0).contains("password"));
        alertas.clear();
        // The second insert fails, so the first is expected to be rolled back with it, leaving
        // only ana.
        jdbc.ejecutaQuery("insert into socio values (2, 'luis');insert into no_existe values (1)");
        assertEquals(Arrays.asList("ana"), nombres());
        assertTrue(alertas.get(0).contains("no_existe"));
    }

    @Test
    public void ejecutaFuncion() {
        // The two notices raised by dos_avisos are expected back in the order they were raised.
        List<String> avisos = jdbc.ejecutaFuncion("select dos_avisos()");
        assertEquals(2, avisos.size());
        assertTrue(avisos.get(0).contains("primero") && avisos.get(1).contains("segundo"));
    }

    @Test
    public void cancelaConsulta() throws Exception {
        Thread consulta = new Thread(() -> jdbc.ejecutaQuery("select pg_sleep(30)"));
        long inicio = System.currentTimeMillis();
        consulta.start();
        // The sleep lets pg_sleep(30) start before it is cancelled. Finishing within 8 seconds
        // shows the cancel took effect, and the alert is expected to be a single line.
        Thread.sleep(1500);
        jdbc.cancelaConsulta();
        consulta.join(10000);
        assertTrue(System.currentTimeMillis() - inicio < 8000);
        assertTrue(alertas.get(0), alertas.get(0).contains("cancel"));
        assertFalse(alertas.get(0).contains("\n"));
    }
}
