/*
 * Evaluates arithmetic text or small scripts with the Nashorn JavaScript engine and returns the
 * result as text. A trailing .0 is dropped and a percent sign in the input is carried over to the
 * output. When evaluation fails, the input text is handed back in place of a result, so callers
 * still get something to display.
 */
package lorraLor;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class Scripting {

    /**
     * Input without +, -, *, /, ). or .( is returned untouched. Otherwise empty calls () become
     * (0), any % is removed and put back on the result, and a NaN result becomes 0. For example
     * 50%*2 evaluates 50*2, and a result printing as 100.0 comes back as 100%.
     */
    public Object stringJSOperacion(String operacion) {
        //filtrar nombre a que no sean operaciones validas en js
        if (operacion.contains("+") || operacion.contains("-") || operacion.contains(").") || operacion.contains(".(")
                || operacion.contains("*") || operacion.contains("/")) {
            operacion = operacion.replace("()", "(0)");
            ScriptEngineManager manager = new ScriptEngineManager();
            ScriptEngine engine = manager.getEngineByName("nashorn");
            boolean porcentaje = false;
            try {
                //si tiene %, quitarlo y agregarlo al resultado
                if (operacion.contains("%")) {
                    porcentaje = true;
                    operacion = operacion.replace("%", "");
                }
                Object result = engine.eval(operacion);
                if (String.valueOf(result).equals("NaN")) {
                    result = 0;
                }
                String f = String.valueOf(result);
                if (f.length() >= 3 && f.substring(f.length() - 2, f.length()).equals(".0")) {
                    f = f.replace(".0", "");
                }
                if (porcentaje) {
                    System.out.println("pasado por operacion js " + f);
                    return f + "%";
                } else {
                    System.out.println("pasado por operacion js " + f);
                    return f;
                }
            } catch (ScriptException se) {
                if (porcentaje) {
                    return operacion + "%";
                } else {
                    return operacion;
                }
            }
        } else {
            return operacion;
        }
    }

    /**
     * Runs the script, calls its function condicion if the script defined one, and reads the
     * global res as the result; if res was never set, the text is null. A % is put back only when
     * it was the last character, although every % is removed before the script runs.
     */
    public Object stringJSFuncion(String funcion) {
        boolean porcentaje = false;
        try {
            ScriptEngineManager manager = new ScriptEngineManager();
            ScriptEngine engine = manager.getEngineByName("nashorn");
            //revisar si el ultimo caracter es %
            if (funcion.substring(funcion.length() - 1, funcion.length()).contains("%")) {
                porcentaje = true;
            }
            funcion = funcion.replace("%", "");
            engine.eval(funcion);
            Invocable inv = (Invocable) engine;
            //ejecuta condicion si existe
            if (engine.get("condicion") != null) {
                inv.invokeFunction("condicion");
            }
            //obtiene la variable res que tiene el resultadado
            Object res = engine.get("res"); //resultado final de la comparacion
            String f = String.valueOf(res);
            System.out.println(f);
            if (f.length() >= 3 && f.substring(f.length() - 2, f.length()).equals(".0")) {
                f = f.replace(".0", "");
            }
            if (!porcentaje) {
                return f;
            } else {
                System.out.println("pasado por funcion js " + f);
                return f + "%";
            }
        } catch (ScriptException | NoSuchMethodException e) {
            if (porcentaje) {
                System.out.println("pasado por funcion js2 " + funcion);
                return funcion + "%";
            } else {
                System.out.println("pasado por funcion js2.2 " + funcion);
                return funcion;
            }
        }
    }
}
