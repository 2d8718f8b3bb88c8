package org.norrodor.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utilidades varias.
 */
public class MiscUtil {
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]*)\\}");

	/**
	 * Sustituye cada ${nombre} de la expresión por el valor que da el VariableEvaluator ("" si es null).
	 */
	public static String evaluateExpression(String expression, VariableEvaluator variableEvaluator) {
		Matcher matcher = VARIABLE.matcher(expression);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			String value = variableEvaluator.getVariableValue(matcher.group(1));
			matcher.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
}
