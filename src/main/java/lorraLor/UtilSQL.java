package lorraLor;

import java.math.BigDecimal;
import java.sql.Types;

public class UtilSQL {

    /* Devuelve la clase de Java para las columnas de tablas segun el tipo SQL de cada campo */
    public Class getTipoDato(int t) {
        Class clas = Object.class;

        // Integer SQL types map to Integer, and NUMERIC, DECIMAL, FLOAT and DOUBLE map to
        // BigDecimal. Every other type, REAL included, maps to Object.
        switch (t){
            case Types.TINYINT :
            case Types.BIGINT :
            case Types.INTEGER :
            case Types.SMALLINT : {
                clas = Integer.class;
                break;
            }
            case Types.NUMERIC :
            case Types.DECIMAL :
            case Types.FLOAT :
            case Types.DOUBLE : {
                clas = BigDecimal.class;
                break;
            }
            default : {
                clas = Object.class;
                break;
            }
        }
        return clas;
    }
}
