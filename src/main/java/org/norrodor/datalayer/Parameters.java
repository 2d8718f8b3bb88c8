package org.norrodor.datalayer;

import java.util.ArrayList;

/**
 * Parámetros de un comando, que se asignan por orden a sus "?".
 */
public class Parameters extends ArrayList<Parameter> {
	private static final long serialVersionUID = 1L;

	public Parameter getParameter(int index) {
		return get(index);
	}

	public void addParameter(Parameter parameter) {
		add(parameter);
	}
}
