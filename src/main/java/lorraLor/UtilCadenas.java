package lorraLor;

import filtraEntradaTexto.FiltraEntradaTexto;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

import utilidadesDeComponentes.util.VerificaTecla;

/**
 * Instances keep state between calls: w and h from the last calculaTamano, and st from
 * cadenaDinamica. One instance should not be shared by callers that expect separate values.
 */
public class UtilCadenas {

    VerificaTecla verificatecla = new VerificaTecla();

    /*****
     * UTILITARIOS PARA EL CALCULO DE ANCHO Y ALTO DE CADENAS DE UN JTEXTAREA
     */
    private int w, h;

    /**
     * Returns the width from the most recent calculaTamano call, or 0 if it has never been called.
     */
    public int getAncho() {
        return w;
    }

    public int getAlto() {
        return h;
    }

    /**
     * verifica si una cadena (*texto) contiene solo blancos devuelve true si es
     * una cadena de puros espacios en blanco
     */
    public boolean esBlanco(String s) {
        // An empty string returns true. A null string throws NullPointerException.
        char[] ss = s.toCharArray();
        for (int i = 0; i < ss.length; i++) {
            if (!Character.isWhitespace(ss[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Metodo p justificar texto: método que acomoda un texto según el ancho,
     * crea:arreglo para cada palabra del texto busca que el siguiente elemento
     * sumado al actual sea menor que ancho ->si es menor-> concatena el
     * siguiente al actual y borra al siguiente -> si es mayor -> pasa a la
     * siguiente palabra-> para que cuando acabe de barrer el arreglo el ultimo
     * bucle innecesario sea el de anular los espacios en blanco y borrarlos al
     * final
     */
    public String[] justificaTexto(String texto, int ancho) {
        // A single replace pass turns four spaces into two but three spaces stay as two. Any
        // leftover empty tokens from split are removed later by acortaArreglo.
        texto = texto.replace("  ", " ");
        String[] subs = texto.split(" ");
        for (int i = 0; i < subs.length - 1; i++) {
            // t counts only letters, not the joining space, so a joined line can reach exactly
            // ancho characters. For example, with ancho 10, "hola" (4) and "mundo" (5) give 9 <
            // 10, so the result is "hola mundo", 10 characters long.
            int t = subs[i].length() + subs[i + 1].length();
            if (t < ancho) {
                subs[i] = subs[i] + " " + subs[i + 1];
                subs[i + 1] = "";
                // Moves the blanked slot to the end of the array so the next word becomes subs[i +
                // 1].
                recorrer(subs);
                // Repeats the same index so the grown line is tested against the following word
                // too.
                i--;

            }
        }
        // elimina los espacios en blanco y acorta el arreglo
        eliminaBlancos(subs);
        return acortaArreglo(subs);

    }

    /* elimina espacios en blanco del arreglo */
    public void eliminaBlancos(String[] arr) {
        // Whitespace-only entries become "" so that acortaArreglo drops them. A null element
        // throws.
        for (int i = 0; i < arr.length; i++) {
            if (esBlanco(arr[i])) {
                arr[i] = "";
            }
        }
    }

    /* metodo que recorre las palabras para asi borrarlas al final */
    public void recorrer(String[] arr) {
        // Each empty slot takes the value of the next slot, so a single empty slot travels to the
        // end in one pass.
        for (int i = 0; i < arr.length - 1; i++) {
            if (arr[i].isEmpty()) {
                arr[i] = arr[i + 1];
                arr[i + 1] = "";
            }
        }
    }

    /* acorta el arreglo dejando solo los elementos no vacios */
    public String[] acortaArreglo(String[] arr) {
        // The new array is sized to the non-empty count, so it never has null slots. A null
        // element in arr throws.
        String[] nuevo = new String[cuentaElementos(arr)];

        int a = 0;
        for (int i = 0; i < arr.length; i++) {
            if (!arr[i].isEmpty()) {
                nuevo[a] = arr[i];
                a++;
            }
        }

        return nuevo;

    }

    /* metodo que cuenta los elementos no vacios de un arreglo de Strings */
    public int cuentaElementos(String[] arr) {
        int a = 0;
        for (int i = 0; i < arr.length; i++) {
            if (!arr[i].isEmpty()) {
                a++;
            }
        }
        return a;
    }

    /*
     * metodo que calcula el ancho y alto de una cadena de texto digitada segun
     * estilo de letra y medidas
     */
    public void calculaTamano(String s, String nombre, int estilo, int tamano) {
        // Uses antialiasing and fractional metrics. The width and height are truncated to int and
        // stored in w and h rather than returned.
        AffineTransform affinetransform = new AffineTransform();
        FontRenderContext frc = new FontRenderContext(affinetransform, true, true);
        Font font = new Font(nombre, estilo, tamano);

        w = (int) (font.getStringBounds(s, frc).getWidth());
        h = (int) (font.getStringBounds(s, frc).getHeight());

    }

    /*
     * metodo sobrecargado para calcular directamente la altura y el ancho con un
     * entero
     */
    public void calculaTamano(int n, String nombre, int estilo, int tamano) {

        // Measures a string of n copies of 'x'. If n is zero or negative, the string is empty and
        // the width is 0.
        String s = "";

        for (int i = 0; i < n; i++) {
            s = s + "x";
        }

        AffineTransform affinetransform = new AffineTransform();
        FontRenderContext frc = new FontRenderContext(affinetransform, true, true);
        Font font = new Font(nombre, estilo, tamano);

        w = (int) (font.getStringBounds(s, frc).getWidth());
        h = (int) (font.getStringBounds(s, frc).getHeight());
    }

    /* metodo que devuelve el mayor tamaño de una lista de Strings */
    public int getTamanoMayorDeCadenas(List<String> lista) {
        // An empty list returns 0.
        int n = 0;

        for (int i = 0; i < lista.size(); i++) {

            if (n < lista.get(i).length()) {
                n = lista.get(i).length();
            }
        }
        return n;
    }

    /*
     * metodo que permite quitarle los espacios en blanco a la derecha de una cadena
     */
    public String quitaEspaciosDerecha(String s) {
        String nuevo = "";
        char[] arr = s.toCharArray();
        int fin = arr.length;

        for (int i = arr.length - 1; i >= 0; i--) {
            if (arr[i] == ' ') {
                arr[i] = '|';
                fin = i;
            } else {
                break;
            }
        }

        for (int i = 0; i < arr.length; i++) {
            if (i < fin) {
                nuevo = nuevo + arr[i];
            }
        }
        return nuevo;
    }

    /*
     * metodo que devuelve el mayor tamaño de una lista de Strings desde un arreglo
     */
    public int getTamanoMayorDeCadenas(String[] lista) {

        List<String> l = arregloToListStrings(lista);

        return getTamanoMayorDeCadenas(l);
    }

    /*
     * metodo que permite devolver una lista de cadenas agregando un caracter dado
     * al final para completar el tamaño mayor
     */
    public List<String> completaCadenasDeLista(String[] lista, char c) {
        // Pads every entry with c up to the longest length. For example, {"ab","abcd"} with '-'
        // gives "ab--" and "abcd".
        List<String> l = new ArrayList<String>(0);
        int n = getTamanoMayorDeCadenas(lista);

        for (int i = 0; i < lista.length; i++) {
            String cc = lista[i];
            if (cc.length() < n) {
                int s = n - lista[i].length();

                for (int j = 0; j < s; j++) {
                    cc += c;
                }
            }
            l.add(cc);
        }
        return l;

    }

    /* pasa un arreglo de string con números a arreglo de int */
    public int[] arrStringAInt(String[] arr) {
        int[] arrint = new int[arr.length];
        for (int i = 0; i < arr.length; i++) {
            // Throws NumberFormatException for any entry that is not a plain integer, including
            // entries with surrounding spaces.
            arrint[i] = Integer.parseInt(arr[i]);
        }
        return arrint;
    }

    /**
     * Pads with spaces to cantidad. 'R' appends, 'L' prepends, and 'C' alternates starting on the
     * left, so the odd extra space goes left. For example, "ab", 5, 'C' gives "  ab ". A string
     * already at least cantidad long is returned unchanged and is never cut.
     */
    public String completa(String cadena, int cantidad, char lado) {

        boolean centro = false;

        if (lado == 'C') {
            centro = true;
            lado = 'L';
        }

        while (cadena.length() < cantidad) {
            if (lado == 'R') {
                cadena = cadena + ' ';

            } else if (lado == 'L') {
                cadena = ' ' + cadena;

            }

            if (centro) {
                if (lado == 'R') {
                    lado = 'L';
                } else {

                    lado = 'R';
                }

            }
            if (cadena.length() >= cantidad) {
                break;
            }

        }

        return cadena;
    }

    /**
     * Funcion para determinar si una cadena tiene algún caracter que no sea un
     * digito
     * 
     * @param g cadena de entrada
     * @return false si solo hay numeros
     */
    public boolean tieneLetras(String g) {

        // Digits, '.' and ',' are not counted as letters, so "1.234,5" gives false and "-5" gives
        // true. An empty string gives false.
        char[] chs = g.toCharArray();

        for (int i = 0; i < chs.length; i++) {
            if (!((Character.isDigit(chs[i])) || (chs[i] == '.'))) {

                if (chs[i] != ',') {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Funcion que pasa de un string a un objeto java.util.Date :)
     */
    public Date string2Date(String fecha, String formato) {
        // An invalid pattern throws here, outside the try. A parse failure prints a message and
        // returns null.
        DateFormat format = new SimpleDateFormat(formato);
        Date date = null;

        try {
            date = format.parse(fecha);
        } catch (Exception e) {
            System.out.println("exception al transformar string a date " + e);
        }

        return date;
    }

    /*
     * metodo que ayuda a plasmar en los archivos xml y txt de reportes los vectores
     * dados entre las coordenadas dejando alineadas todos iguales de una lista dada
     */
    public List<String[]> getListaParaXFicheros(List<String> li, String secuencia) {
        // completa todas las cadenas de la lista dada con la misma cantidad de espacios
        li = completaCadenasDeLista(lista2Arreglo(li), ' ');

        List<String[]> l = new ArrayList<String[]>(0);

        // arreglo de coordenadas
        int[] subc = arrStringAInt(secuencia.split(","));

        // Every line has been padded to the same width, so the marker positions line up across all
        // lines.
        for (int i = 0; i < li.size(); i++) {
            char[] el = li.get(i).toCharArray();
            String sr = new String();
            // k starts at 1, so the first position in secuencia is never used as a marker.
            int k = 1;
            for (int j = 0; j < el.length; j++) {
                sr += el[j];
                // Inserts "<=>" after the character at each listed position. Positions must be
                // ascending, because k only advances on a match. For example, "0,2,5" on "abcdefg"
                // gives "abc<=>def<=>g".
                if (k < subc.length && j == subc[k] && subc[k] < el.length) {
                    sr += "<=>";
                    k++;
                }
            }
            l.add(new String[] { sr, "si" });
        }

        return l;

    }

    public List<String[]> getListaParaXFicheros(String[] arr, String sc) {

        List<String> lista = arregloToListStrings(arr);

        return getListaParaXFicheros(lista, sc);
    }

    public List<String> arregloToListStrings(String[] arr) {

        List<String> lista = new ArrayList<String>(0);
        for (int i = 0; i < arr.length; i++) {
            lista.add(arr[i]);
        }
        return lista;
    }

    /*
     * metodo que devuelve una lista de dos arreglos al separar la cadena: uno con
     * las subcadenas en posiciones pares y otro con las de posiciones impares
     */
    public List<String[]> getSubCadenas(String texto, String separador) {

        // separador is a regular expression, and String.split drops trailing empty strings. For
        // example, "a=1=b=2" with "=" gives {a,b} and {1,2}.
        List<String[]> listas = new ArrayList<String[]>(0);
        List<String> pares = new ArrayList<String>(0);
        List<String> impares = new ArrayList<String>(0);
        String[] subs = texto.split(separador);

        for (int i = 0; i < subs.length; i++) {
            if (i % 2 == 0) {
                pares.add(subs[i]);
            } else {
                impares.add(subs[i]);
            }

        }

        listas.add(lista2Arreglo(pares));
        listas.add(lista2Arreglo(impares));

        return listas;

    }

    /*
     * Metodo que devuelve falso cuando la cadena de texto es blanco, NULL o un
     * numero, y verdadero cuando si es cadena
     */
    public boolean esCadena(String s) {

        // Returns false for null, "", " " and anything Double.parseDouble accepts, such as "1e3",
        // "NaN" or " 7 ".
        if (s != null && !s.equals("") && !s.equals(" ")) {
            try {
                Double.parseDouble(s);
            } catch (Exception e) {
                return true;
            }
        }
        return false;
    }

    /*
     * metodo que pasa una lista a un arreglo de cadenas
     */
    public String[] lista2Arreglo(List<String> lista) {
        String[] arr = new String[lista.size()];

        for (int i = 0; i < arr.length; i++) {
            arr[i] = lista.get(i);
        }
        return arr;

    }

    /*
     * metodo que devuelve una cadena a partir de un separador y un punto dado de
     * una lista de subcadenas
     */
    public String getSubCadenaEnPunto(String texto, String separador, int punto) {
        // separador is a regular expression. If punto is outside the split result,
        // ArrayIndexOutOfBoundsException is thrown.
        String[] arr = texto.split(separador);
        return arr[punto];

    }

    /* crea cadena al ir oprimiendo teclas simples */
    String st = "";

    /**
     * st keeps growing across calls for the life of this instance. Backspace removes the last
     * character only when st is not empty.
     */
    public String cadenaDinamica(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_BACK_SPACE && st.length() > 0) {
            st = st.substring(0, st.length() - 1);
        } else if (verificatecla.esLetra(evt) || verificatecla.esSimbolo(evt) || verificatecla.esTeclaNumerica(evt)) {
            st = st + Character.toString(evt.getKeyChar());
        }

        return st;
    }

    /* Arreglo de chars para convertir a unicodes */
    String[][] unicodes = { { "\\u00E1", "á" }, { "\\u00E9", "é" }, { "\\u00ED", "í" }, { "\\u00F3", "ó" }, { "\\u00FA", "ú" },
            { "\\u00C1", "Á" }, { "\\u00C9", "É" }, { "\\u00CD", "Í" }, { "\\u00D3", "Ó" }, { "\\u00DA", "Ú" },
            { "\\u00F1", "ñ" }, { "\\u00D1", "Ñ" } };

    /*
     * metodo que devuelve los chars de una cadena en unicodes
     */
    public String Chars2Unicod(String cadena) {

        String ncadena = cadena;

        for (int i = 0; i < unicodes.length; i++) {

            if (cadena.contains(unicodes[i][1])) {
                ncadena = ncadena.replace(unicodes[i][1], unicodes[i][0]);
            }
        }

        return ncadena;
    }

    /*
     * metodo que devuelve los unicodes de una cadena en chars para mostrar la
     * cadena al usuario final
     */
    public String unicod2Chars(String cadena) {
        String ncadena = cadena;

        for (int i = 0; i < unicodes.length; i++) {

            if (cadena.contains(unicodes[i][0])) {

                ncadena = ncadena.replace(unicodes[i][0], unicodes[i][1]);
            }
        }

        return ncadena;

    }

    /* metodo que sabe si una cadena dada contiene alguna palabra de una lista */
    public boolean contieneLista(String cadena, List<String> palabras) {

        // This is a case-sensitive substring test, so an empty word in the list always matches.
        boolean pasa = false;

        for (int i = 0; i < palabras.size(); i++) {

            if (cadena.contains(palabras.get(i))) {

                pasa = true;
            }
        }

        return pasa;
    }

    String[] nivel1 = { "select", "from" };

    String[] nivel2 = { "insert", "update" };

    String[] nivel3 = { "delete", "create", "alter" };

    String[] nivel4 = { "drop", "commit transaction", "rollback transaction", "revoke", "index", "grant", "reload",
            "shutdown", "process", "file" };

    /* metodo que devuelve el nivel en el que trabaja la consulta SQL */
    public int nivelSQL(String query) {

        // The checks run from lowest to highest level and later matches overwrite earlier ones, so
        // the highest level found wins. Matching is by substring, so "select index_col from t"
        // gives 4. A query with no listed word gives 0.
        int n = 0;

        if (contiene(query.toLowerCase(), nivel1)) {
            n = 1;
        }

        if (contiene(query.toLowerCase(), nivel2)) {
            n = 2;
        }

        if (contiene(query.toLowerCase(), nivel3)) {
            n = 3;
        }

        if (contiene(query.toLowerCase(), nivel4)) {
            n = 4;
        }

        return n;
    }

    public boolean contiene(String cadena, String[] palabras) {

        boolean pasa = false;

        for (int i = 0; i < palabras.length; i++) {

            if (cadena.contains(palabras[i])) {

                pasa = true;
            }
        }

        return pasa;
    }

    /* metodo que quita lineas extra al final de un textArea */
    public String quitaSaltosYEspaciosDelFinal(String c) {

        // Only ' ' and '\n' are trimmed; '\r' or a tab stops the loop. An empty or blank c gives "".
        boolean s = true;

        while (s && !c.isEmpty()) {
            String sc = c.substring((c.length() - 1), c.length());

            if (sc.equals(" ") || sc.equals("\n")) {
                c = c.substring(0, (c.length() - 1));
            } else {
                s = false;
            }

        }
        return c;

    }

    /* Metodo que elimina caracteres invalidos para XML */
    public String escapaCaracteresXmlNoValidos(Object in) {
        StringBuilder out = new StringBuilder();

        // Null, "", "|" and the two-character "\|" all give "".
        if (in != null && !"".equals(in) && !in.toString().equals("|") && !in.toString().equals("\\|")) {

            for (int i = 0; i < in.toString().length(); i += Character.charCount(in.toString().codePointAt(i))) {

                int current = in.toString().codePointAt(i);

                // Keeps the XML 1.0 character ranges, read by code point, so characters beyond
                // U+FFFF stay and only lone surrogate halves are removed.
                if ((current == 0x9) || (current == 0xA) || (current == 0xD)

                        || ((current >= 0x20) && (current <= 0xD7FF))

                        || ((current >= 0xE000) && (current <= 0xFFFD))

                        || ((current >= 0x10000) && (current <= 0x10FFFF)))

                    out.appendCodePoint(current);

            }

            return out.toString();

        } else {
            return "";
        }

    }

    /*
     * metodo para ordenar una lista de cadenas por un indice dado para todos los
     * elementos internos
     */
    public List<String[]> ordenaListaDArreglo(List<String[]> lista, int indice) {

        // Sorts by the text in column indice using natural String order, where uppercase comes
        // before lowercase. Rows with the same key keep their input order. A row with the same
        // contents as one already added is never added again.
        List<String> l = new ArrayList<String>(0);
        List<String[]> out = new ArrayList<>();

        for (int i = 0; i < lista.size(); i++) {
            l.add(lista.get(i)[indice]);
        }

        Collections.sort(l);

        for (int i = 0; i < l.size(); i++) {
            for (int j = 0; j < lista.size(); j++) {
                if (l.get(i).equals(lista.get(j)[indice])) {

                    if (!existeArregloEnLista(out, lista.get(j))) {
                        out.add(lista.get(j));
                        break;
                    }

                }
            }
        }

        return out;
    }

    /* algoritmo que determina si existe un arreglo de Strings en una lista de *(s) */
    public boolean existeArregloEnLista(List<String[]> lista, String[] arr) {

        // Compares element by element with equals. A row in lista shorter than arr throws; a
        // longer one is compared only on its first arr.length elements.
        for (int i = 0; i < lista.size(); i++) {
            String[] arr2 = lista.get(i);
            int t = 0;

            for (int j = 0; j < arr.length; j++) {
                if (arr[j].equals(arr2[j])) {
                    t++;
                }
            }
            if (t == arr.length) {
                return true;
            }
        }
        return false;

    }

    /*
     * metodo que aplica un filtro de entrada de texto a un JTextField
     */

    public static final char SOLO_NUMEROS = 'N';
    public static final char SOLO_NUMEROS_DECIMALES = 'D';
    public static final char SOLO_LETRAS = 'L';
    public static final char NUM_LETRAS = 'M';
    public static final char DEFAULT = '*';
    public static final char SOLO_NUMEROS_COMA = 'C';

    public void filtraJTField(JTextField jtext, char tipo, int num) {

        // The cast requires an AbstractDocument, and setting the filter replaces any filter
        // already on the field. tipo is one of the constants above.
        Document txtDoc = jtext.getDocument();
        DocumentFilter txtEntrada = new FiltraEntradaTexto(tipo, num);

        ((AbstractDocument) txtDoc).setDocumentFilter(txtEntrada);

    }

    /*
     * metodo que calcula el numero de filas que habrá en un textarea al poner un
     * texto dinamico
     */
    public int cuentaFilas(String texto, int max) {
        String[] pals = texto.split(" ");

        for (int i = 0; i < pals.length; i++) {
            if (max < pals[i].length()) {
                max = pals[i].length();
            }
        }

        int conta = 0;
        int filas = 1;

        for (int i = 0; i < pals.length; i++) {

            if (conta == 0 || conta + 1 + pals[i].length() <= max) {

                conta = conta + (conta == 0 ? 0 : 1) + pals[i].length();
            } else {
                filas++;
                conta = 0;
                i--;
            }
        }

        return filas;
    }

    /* metodo que quita vocales acentuadas */
    String[][] vocales = { { "á", "a" }, { "é", "e" }, { "í", "i" }, { "ó", "o" }, { "ú", "u" }, { "Á", "A" },
            { "É", "E" }, { "Í", "I" }, { "Ó", "O" }, { "Ú", "U" }, };

    private String cambiaVocalesAcentuadas(String palabra) {
        String nueva = new String();

        for (int i = 0; i < vocales.length; i++) {
            nueva = palabra.replace(vocales[i][0], vocales[i][1]);
        }

        return nueva;

    }

}
