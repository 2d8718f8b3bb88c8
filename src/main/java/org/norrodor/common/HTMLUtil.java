package org.norrodor.common;

/**
 * Utilidades para escribir texto en HTML.
 */
public class HTMLUtil {

	/**
	 * Escapa el texto para HTML (texto de elementos y valores de atributos). null da "".
	 */
	public static String toHTML(String text) {
		return toHTML(text, true, false);
	}

	/**
	 * @param keepSpaces false si los espacios se han de cambiar por &amp;nbsp;
	 */
	public static String toHTML(String text, boolean keepSpaces) {
		return toHTML(text, keepSpaces, false);
	}

	/**
	 * Escapa &amp; &lt; &gt; " y '.
	 * 
	 * @param keepSpaces false si los espacios se han de cambiar por &amp;nbsp;
	 * @param newLinesToBR true si los saltos de línea se han de cambiar por &lt;br&gt;
	 */
	public static String toHTML(String text, boolean keepSpaces, boolean newLinesToBR) {
		if (text == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			case ' ': sb.append(keepSpaces ? " " : "&nbsp;"); break;
			case '\n': sb.append(newLinesToBR ? "<br>" : "\n"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
