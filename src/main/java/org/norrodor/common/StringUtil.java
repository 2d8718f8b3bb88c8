package org.norrodor.common;

import java.util.List;

/**
 * Utilidades de Strings.
 */
public class StringUtil {

	/**
	 * Añade a target las partes no vacías de text separadas por separator (literal). Un text null no añade nada.
	 */
	public static void getCollectionFromString(List<String> target, String text, String separator) {
		addTokens(target, text, separator, false);
	}

	/**
	 * Como getCollectionFromString, pero quitando los espacios de los extremos de cada parte.
	 */
	public static void getCollectionFromTrimString(List<String> target, String text, String separator) {
		addTokens(target, text, separator, true);
	}

	/**
	 * El valor como String; null da "".
	 */
	public static String cnvString(Object value) {
		return value == null ? "" : value.toString();
	}

	private static void addTokens(List<String> target, String text, String separator, boolean trim) {
		if (text == null)
			return;
		int start = 0;
		// The <= lets a text that ends in the separator produce one last empty part, which is
		// dropped. For example, "a//b/" with "/" yields "a", "", "b", "" and adds only "a" and
		// "b".
		while (start <= text.length()) {
			int end = text.indexOf(separator, start);
			if (end < 0)
				end = text.length();
			String token = text.substring(start, end);
			if (trim)
				token = token.trim();
			if (!token.isEmpty())
				target.add(token);
			// Moves past the whole separator, so separators longer than one character work.
			start = end + separator.length();
		}
	}
}
