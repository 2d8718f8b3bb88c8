package org.norrodor.common;

import java.util.Date;

/**
 * Utilidades para generar código JavaScript.
 */
public class JavaScriptUtil {

	/**
	 * Literal JavaScript de un valor: null es null, los números y booleanos su literal,
	 * los enums su ordinal, las fechas new Date(milisegundos) y el resto un String entre comillas.
	 * En los Strings se escapan las comillas, la barra invertida, "&lt;/" y todo carácter no ASCII o de control (\\uXXXX).
	 */
	public static String primitiveObjectToString(Object value) {
		if (value == null)
			return "null";
		if ((value instanceof Number) || (value instanceof Boolean))
			return value.toString();
		if (value instanceof Enum)
			return String.valueOf(((Enum<?>) value).ordinal());
		if (value instanceof Date)
			return "new Date(" + ((Date) value).getTime() + ")";
		String text = value.toString();
		StringBuilder sb = new StringBuilder("\"");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c == '"') || (c == '\\') || ((c == '/') && (i > 0) && (text.charAt(i - 1) == '<')))
				sb.append('\\').append(c);
			else if ((c < 32) || (c > 126))
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.append('"').toString();
	}
}
