package lorraLor;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

/**
 *
 * se configuran las variables de instancia dto y objeto 
 * dto es el nombre de la clase o parte de su nombre , objeto es un objeto de la
 * misma clase con datos Esta clase funciona solo en aplicaciones , en viesta de
 * que esta utiliza el Classloader del "thread" actual ***!!! si se invoca la
 * clase y luego los archivos son cambiados o movidos esta dejara de funcionar y
 * se debe volver a invocar
 */
public class UtilidadesRefleccion {

    private String dto;
    private Object objeto;

    public UtilidadesRefleccion(String dto) {
        this.dto = dto;
    }

    public UtilidadesRefleccion(String dto, Object objeto) {
        this.dto = dto;
        this.objeto = objeto;
    }

    /**
     * Invokes, with no arguments and on objeto, the public method named funcion in the class found
     * by getClaseObject. With overloads, the last match in getMethods order is used. Reflection
     * errors are printed and give null.
     */
    public Object ejecuta(String funcion) {
        try {
            Method[] metodos = getClaseObject().getMethods();
            Method metodo = null;
            for (int i = 0; i < metodos.length; i++) {
                if (metodos[i].getName().equals(funcion)) {
                    metodo = metodos[i];
                }
            }
            return metodo.invoke(objeto);
        } catch (SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NullPointerException e) {

            System.out.println(e.getMessage());
            return null;
        }
    }

    /**
     * Reads the private classes field of the context class loader, so only classes already loaded
     * there are seen. The first one whose full name contains dto is returned. Gives null when none
     * matches or the field cannot be read.
     */
    public Class getClaseObject() {
        try {
            // desde Java 12 getDeclaredField no ve los campos de ClassLoader; getDeclaredFields0 si
            // (requiere --add-opens java.base/java.lang=ALL-UNNAMED)
            Method campos = Class.class.getDeclaredMethod("getDeclaredFields0", boolean.class);
            campos.setAccessible(true);
            Field f = null;
            for (Field campo : (Field[]) campos.invoke(ClassLoader.class, false)) {
                if (campo.getName().equals("classes")) {
                    f = campo;
                }
            }
            f.setAccessible(true);
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

            List<Class> classes = (List) f.get(classLoader);
            for (Class cls : classes) {

                if (cls.getName().contains(dto)) {

                    return Class.forName(cls.getName());

                }

            }

        } catch (NoSuchMethodException | InvocationTargetException | SecurityException | IllegalArgumentException | IllegalAccessException | ClassNotFoundException ex) {
            System.out.println(ex.getMessage());
        }

        return null;
    }

    /**
     * Same lookup as ejecuta. Any exception yields Object.class.
     */
    public Class getTipoResultado(String funcion) {
        try {
            Method[] metodos = getClaseObject().getMethods();
            Method metodo = null;
            for (int i = 0; i < metodos.length; i++) {
                if (metodos[i].getName().equals(funcion)) {
                    metodo = metodos[i];
                }
            }
            return metodo.getReturnType();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return Object.class;
        }

    }

}
