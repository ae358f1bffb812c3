/*
 * Runs SQL text against a PostgreSQL database over a new connection per call, keeping each run
 * inside one transaction that is committed at the end or rolled back on error. ejecutaQuery splits
 * the text on semicolons and, for each piece, either reads all rows into byte arrays or runs an
 * update. It appends rows, update counts and server warnings to three lists that callers read
 * through the getters. ejecutaFuncion runs one callable statement and returns its warnings.
 * Subclasses supply the audit hook setBitacora and the message sink printMsj.
 */
package lorraLor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.List;

public abstract class JDBC {

    private String ip = "";
    private String puerto = "";
    private String bd = "";
    private String usuario = "";
    private String pass = "";
    private String driverJdbc = "";
    private final UtilCadenas utilCadenas = new UtilCadenas();
    /**
     * Holds the statement now running so cancelaConsulta can reach it; ejecutaQuery closes the
     * previous one before preparing the next, and both run methods close it in their finally
     * blocks.
     */
    PreparedStatement pst = null;
    /**
     * Set by cancelaConsulta and reset at the start of ejecutaQuery; when set, the error report is
     * cut to the exception's first line.
     */
    boolean esCancelado;
    /**
     * These lists grow with each ejecutaQuery call and nothing in this class clears them; the
     * getters hand out the lists themselves.
     */
    private List<List<String>> listaNotice = new ArrayList<>(0);
    /**
     * One entry per read piece: the first two arrays hold column types and column names, then one
     * array per row, each cell as a byte array.
     */
    private List<List<byte[][]>> listaLobs = new ArrayList<>(0);
    private List<Integer> listaUpdate = new ArrayList<>(0);

    public List<List<String>> getNotice() {
        return this.listaNotice;
    }

    public List<List<byte[][]>> getLobs() {
        return this.listaLobs;
    }

    public List<Integer> getUpdate() {
        return this.listaUpdate;
    }

    public JDBC(String driverJdbc, String ip, String puerto, String bd, String usuario, String pass) {
        this.driverJdbc = driverJdbc;
        this.ip = ip;
        this.puerto = puerto;
        this.bd = bd;
        this.usuario = usuario;
        this.pass = pass;
    }

    /*Cancelar la consulta en curso*/
    public void cancelaConsulta() {
        // The flag is set before cancel so that the error this causes inside ejecutaQuery is
        // reported in its short form.
        try {
            esCancelado = true;
            if (pst != null) {
                pst.cancel();
            }
        } catch (SQLException ex) {
            printMsj("alerta", ex.getMessage());
        }
    }

    /**
     * Appends every row of rs to lobs, each cell passed through escapaCaracteresXmlNoValidos and
     * then turned into bytes. It returns true only if at least one row was read, which is what
     * ejecutaQuery uses to decide whether to fetch another page.
     */
    private boolean setListaResultado(ResultSet rs, List<byte[][]> lobs, boolean metas) throws SQLException {
        boolean b = false;
        try {
            ResultSetMetaData mtd = rs.getMetaData();
            int nc = mtd.getColumnCount();
    //si es true se obtendran los tipos y nombres de columnas de una consulta
            if (metas) {
                byte[][] nombres = new byte[nc][];
                byte[][] tipos = new byte[nc][];
                for (int j = 1; j <= nc; j++) {
                    // Each type is stored as the decimal text of its java.sql.Types code, for
                    // example 12 for VARCHAR.
                    tipos[j - 1] = Integer.toString(mtd.getColumnType(j)).getBytes();
                    nombres[j - 1] = utilCadenas.escapaCaracteresXmlNoValidos(mtd.getColumnName(j)).getBytes();
                }
                lobs.add(tipos);
                lobs.add(nombres);
            }
            while (rs.next()) {
                b = true;
                byte[][] fila = new byte[nc][];
                for (int j = 1; j <= nc; j++) {
                    fila[j - 1] = utilCadenas.escapaCaracteresXmlNoValidos(rs.getObject(j)).getBytes();
                }
                lobs.add(fila);
            }
            return b;
        } catch (Exception e) {
            System.out.println(e.getMessage());
            // el error llega a ejecutaQuery, que deshace la transaccion y avisa
            throw new SQLException(e.getMessage(), e);
        }
    }

    /**
     * Walks the warning chain in order, strips the terminal marker text, prefixes SQL and escapes
     * each message; a null chain leaves notice unchanged.
     */
    private List<String> setWarningsLista(List<String> notice, SQLWarning wars) {
        if (wars != null) {
            while (wars != null) {
                String s = "SQL " + wars.getMessage().replace("|MSG_TERMINAL|  >>>", "");
                s = utilCadenas.escapaCaracteresXmlNoValidos(s);
                notice.add(s);
                wars = wars.getNextWarning();
            }
        }
        return notice;
    }

    public void ejecutaQuery(String query) {
        esCancelado = false;
        Connection conexion = null;
        printMsj("", "preparando conexion a base de datos");
        try {
            //conexion remota
            String url = this.driverJdbc + this.ip + this.puerto + this.bd + this.usuario + this.pass;
            Class.forName("org.postgresql.Driver");
            conexion = DriverManager.getConnection(url);
            printMsj("", "abriendo conexion");
            // Each piece between semicolons runs as its own statement; an empty piece, such as the
            // middle one in a;;b, is skipped.
            String[] querys = query.split(";");
            // With autocommit off, all pieces share one transaction that is committed only after
            // the last one succeeds.
            conexion.setAutoCommit(false);
            for (int i = 0; i < querys.length; i++) {
                List<byte[][]> lobs = new ArrayList<>(0);
                if (!querys[i].isEmpty()) {
                    boolean metas = true;
                    printMsj("", "espere ...");
                    //verificar el nivel SQL
                    int nivelSQL = utilCadenas.nivelSQL(querys[i]);
                    if (nivelSQL == 1) {
                        int a = 0;
                        System.gc();
                        boolean uno = false;
                        // Pages through the result 25000 rows at a time until a page comes back
                        // empty, with column metadata read only on the first page. With 60000
                        // rows, offsets 0, 25000 and 50000 return 25000, 25000 and 10000 rows, and
                        // offset 75000 returns none and ends the loop. A piece that already
                        // contains limit, in any case, runs once as written.
                        while (true) {
                            String q = "";
                            if (!querys[i].toLowerCase().contains("limit")) {
                                q = querys[i] + " limit 25000 offset " + a;
                            } else {
                                uno = true;
                                q = querys[i];
                            }
                            if (pst != null) {
                                pst.close();
                            }
                            pst = conexion.prepareStatement(q);
                            ResultSet rs = pst.executeQuery();
                            if (setListaResultado(rs, lobs, metas) && !uno) {
                                if (metas) {
                                    metas = false;
                                }
                                rs.close();
                                a += 25000;
                            } else {
                                break;
                            }
                        }
                        this.listaLobs.add(lobs);

                    } else if (nivelSQL == 2) {
                        if (pst != null) {
                            pst.close();
                        }
                        pst = conexion.prepareStatement(querys[i]);
                        int update = pst.executeUpdate();
                        setBitacora(getAccion(querys[i]));
                        this.listaUpdate.add(update);
                        try {
                            List<String> notice = new ArrayList<>(0);
                            SQLWarning wars = pst.getWarnings();
                            this.listaNotice.add(setWarningsLista(notice, wars));
                        } catch (SQLException ex) {
                            System.out.println("Error al recibir raiseNotice. " + ex.getMessage());
                        }
                    } else {
                        System.out.println("no se pude ejecutar el query por razones de seguridad");
                    }
                }
            }
            conexion.commit();
        } catch (ClassNotFoundException | SQLException e) {
            try {
                if (conexion != null) {
                    conexion.rollback();
                }
            } catch (SQLException ex) {
                printMsj("alerta", ex.getMessage());
            }
            if (this.esCancelado) {
                printMsj("alerta", e.toString().split("\n")[0]);
            } else {
                printMsj("alerta", e.toString());
            }

        } finally {
            try {
                if (pst != null) {
                    pst.close();
                }
                if (conexion != null) {
                    conexion.close();
                }
            } catch (Exception e) {
                printMsj("alerta", e.toString());
            }
            printMsj("", "ejecucion de query finalizada");
        }
    }

    public abstract void setBitacora(int accion);

    /**
     * Picks the first keyword found, tested in the order delete, insert, update as lower-case
     * substrings: delete gives 4, insert gives 2, update gives 3, and none gives 0. For example,
     * update t set c = 'insert' gives 2, because insert is tested before update.
     */
    public int getAccion(String query) {
        int accion = 0;
        if (query.toLowerCase().contains("delete")) {
            accion = 4;
        } else if (query.toLowerCase().contains("insert")) {
            accion = 2;
        } else if (query.toLowerCase().contains("update")) {
            accion = 3;
        }
        return accion;
    }

    /**
     * Runs one statement through prepareCall in its own transaction and returns its warnings; if
     * anything fails before they are read, the result is null.
     */
    public List<String> ejecutaFuncion(String query) {
        printMsj("", "preparando conexion a base de datos local");
        List<String> notice = null;
        Connection conexion = null;
        try {
            //conexion remota
            String url = this.driverJdbc + this.ip + this.puerto + this.bd + this.usuario + this.pass;
            Class.forName("org.postgresql.Driver");

            conexion = DriverManager.getConnection(url);
            //quitar autocommit para trabajar en modo transaccion
            conexion.setAutoCommit(false);
            printMsj("", "abriendo conexion");
            pst = conexion.prepareCall(query);
            printMsj("", "espere ...");
            pst.execute();
            notice = raiseNotice(pst);
            conexion.commit();
        } catch (ClassNotFoundException | SQLException e) {
            try {
                printMsj("alerta", e.toString());
                if (conexion != null) {
                    conexion.rollback();
                }
            } catch (SQLException ex) {
                System.out.println(ex.getMessage());
            }
        } finally {
            try {
                if (pst != null) {
                    pst.close();
                }
                if (conexion != null) {
                    conexion.close();
                }
                printMsj("", "listo");
            } catch (SQLException ex) {
                System.out.println(ex.getMessage());
            }
        }
        return notice;
    }

    /**
     * Same warning walk as setWarningsLista, but the messages are not escaped; if reading the
     * warnings fails, the error is printed and an empty list is returned.
     */
    public List<String> raiseNotice(PreparedStatement preparedStatement) {
        List<String> notice = new ArrayList<>(0);
        try {
            SQLWarning wars = preparedStatement.getWarnings();
            if (wars != null) {
                while (wars != null) {
                    String s = "SQL " + wars.getMessage().replace("|MSG_TERMINAL|  >>>", "");
                    notice.add(s);
                    wars = wars.getNextWarning();
                }
            }
        } catch (SQLException ex) {
            System.out.println("Error al recibir raiseNotice. " + ex.getMessage());
        }
        return notice;
    }

    public abstract void printMsj(String tipo, String mensaje);
}
