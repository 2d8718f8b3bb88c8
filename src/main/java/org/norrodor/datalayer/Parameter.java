package org.norrodor.datalayer;

/**
 * Valor de un parámetro "?" de un comando.
 */
public class Parameter {
	private Object _value;

	public Parameter() {
	}

	public Parameter(Object value) {
		_value = value;
	}

	public Object getValue() {
		return _value;
	}

	public void setValue(Object value) {
		_value = value;
	}

	/**
	 * true si el valor es null o un String en blanco.
	 */
	public boolean isEmpty() {
		return (_value == null) || ((_value instanceof String) && ((String) _value).trim().isEmpty());
	}
}
