package org.norrodor.common;

/**
 * Da el valor de las variables de una expresión (ver MiscUtil.evaluateExpression).
 */
public abstract class VariableEvaluator {
	private final Object _context;

	public VariableEvaluator(Object context) {
		_context = context;
	}

	/**
	 * El objeto con el que se ha creado, del que se sacan los valores.
	 */
	public Object getContext() {
		return _context;
	}

	public abstract String getVariableValue(String variableName);
}
