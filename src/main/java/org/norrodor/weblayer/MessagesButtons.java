package org.norrodor.weblayer;

/**
 * Tipos predefinidos de botones para
 * los Messages
 * 
 *
 */
public enum MessagesButtons {	
	/**
	 * Explicit values, so getValue does not depend on declaration order.
	 */
	AceptarCancelar(0),
	SiNo(1),
	Aceptar(2),
	Si(3);

	private MessagesButtons(int value) {
		_value = value;
	}
	
	private int _value;
	
	public int getValue() {
		return _value;
	}
}
