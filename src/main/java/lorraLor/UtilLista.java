package lorraLor;

import java.util.ArrayList;
import java.util.List;

/**
 * The sep and ls fields are shared between calls on one instance.
 */
public class UtilLista {
	/*
	 * CLASE UTILITARIO PARA PODER MANEJAR LAS LISTAS
	 */
	UtilCadenas utilcadenas = new UtilCadenas();
	String sep = "";

	/* pasa un arreglo de bytes de tres dimensiones a lista de arreglos de cadenas */
	public List<String[]> byte3d2ListaCadenas(byte[][][] a3) {
		List<String[]> l = new ArrayList<String[]>(0);

		// new String(byte[]) decodes with the platform default charset.
		for (final byte[][] fila : a3) {
			final String[] cadenas = new String[fila.length];

			for (int j = 0; j < fila.length; j++) {
				cadenas[j] = new String(fila[j]);
			}
			l.add(cadenas);
		}

		return l;
	}

	/* metodo para pasar lista de strings a lista de arreglo de Strings */
	public List<String[]> listaString2listaArrStr(List<String> lista, String c) {
		List<String[]> la = new ArrayList<>(0);

		for (int i = 0; i < lista.size(); i++) {
			la.add(lista.get(i).split(c));
		}

		return la;

	}

	/*
	 * metodo para obtener una lista de arreglos de Strings desde una cadena con
	 * patron uniforme
	 */
	public List<String[]> getListaDesdeString(final String cadena, final String f, final String c) {
		final List<String[]> lista = new ArrayList<String[]>(0);
		// f and c are regular expressions, and trailing empty fields are dropped by String.split.
		final String[] filas = cadena.split(f);

		for (final String fila : filas) {
			lista.add(fila.split(c));
		}
		return lista;
	}

	/* metodo que une un arreglo de cadenas en una sola usando el separador <=> */
	public String convierteArregloString2String(String[] ar) {
		// Empty elements become "-" so every position survives a later split on "<=>". For
		// example, {"a","","b"} gives "a<=>-<=>b", and an empty array gives "".
		String s = "";

		for (int i = 0; i < ar.length; i++) {

			this.sep = "<=>";

			if (i == (ar.length - 1)) {
				this.sep = "";
			}

			if (ar[i].isEmpty()) {
				s = s + "-" + this.sep;
			} else {
				s = s + ar[i] + this.sep;
			}

		}
		return s;
	}

	/* Método que une un arreglo de arreglos de bytes en una sola cadena */
	public String convierteArregloByte2String(byte[][] ar) {
		String s = "";
		String sub;

		for (int i = 0; i < ar.length; i++) {
			this.sep = "<=>";

			if (i == (ar.length - 1)) {
				this.sep = "";
			}
			sub = new String(ar[i]);
			if (sub.isEmpty()) {
				s = s + "-" + this.sep;
			} else {
				s = s + sub + this.sep;
			}

		}
		return s;
	}

	/* converte una lista en un arreglo de cadenas */
	public String[] convierteListS2Arreglo(List<String> lista) {

		// Null or "" becomes "". Non-numeric text goes through Chars2Unicod, and numeric text is
		// copied unchanged.
		String[] ar = new String[lista.size()];
		String s;

		for (int i = 0; i < lista.size(); i++) {

			if (lista.get(i) == null || lista.get(i).equals("")) {
				ar[i] = "";
			} else {
				s = lista.get(i);

				if (this.utilcadenas.esCadena(s)) {
					ar[i] = this.utilcadenas.Chars2Unicod(s);

				} else {
					ar[i] = s;
				}

			}
		}
		return ar;
	}

	public String[] convierteListS2ArregloEsp(List<String> lista) {

		String[] ar = new String[lista.size()];
		String s;

		for (int i = 0; i < lista.size(); i++) {

			if (lista.get(i) == null || lista.get(i).equals("")) {
				ar[i] = "";
			} else {
				// Each entry must look like "key=:=value". An entry without "=:=" throws, and text
				// after a second "=:=" is dropped.
				s = lista.get(i).split("=:=")[1];

				if (this.utilcadenas.esCadena(s)) {
					ar[i] = this.utilcadenas.Chars2Unicod(s);

				} else {
					ar[i] = s;
				}

			}
		}

		return ar;
	}

	/* metodo que pasa una lista de objeto a lsa de cadenas */
	List<String> ls = new ArrayList<String>(0);

	public List<String> convierteListObj2ListS(List<Object> lista) {
		// Returns the same shared list every time. The next call clears it, so earlier results
		// change too.
		this.ls.clear();

		for (int i = 0; i < lista.size(); i++) {
			if (lista.get(i) != null) {
				this.ls.add(lista.get(i).toString());
			} else {
				this.ls.add("");
			}
		}

		return this.ls;
	}

	/* metodo para saber si la lista posee determinado String */
	public boolean existeStringEnLista(List<String> l, String t) {
		boolean b = false;

		// Returns true if t is found. A null element in l throws.
		if (!l.isEmpty()) {
			for (int i = 0; i < l.size(); i++) {
				if (l.get(i).equals(t)) {
					b = true;
				}
			}
		}
		return b;
	}

	/*
	 * metodo que realiza una copia de una lista de cadenas insensible a cambios
	 */
	public List<String> pasaListString(List<String> lista) {
		final List<String> copia = new ArrayList<String>(0);

		// The copy is made through the platform default charset. A null element throws.
		lista.stream().forEach(cadena -> copia.add(new String(cadena.getBytes())));

		return copia;
	}

	/*
	 * metodo para pasar una lista de arreglos de bytes a una lista de cadenas
	 */
	public List<String> listaArrsALista(List<byte[]> l) {
		List<String> lista = new ArrayList<String>(0);

		for (int i = 0; i < l.size(); i++) {
			lista.add(new String(l.get(i)));
		}

		return lista;
	}

}
