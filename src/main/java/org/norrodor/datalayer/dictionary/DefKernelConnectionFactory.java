package org.norrodor.datalayer.dictionary;

import java.util.HashMap;
import java.util.Map;

/**
 * Definición de una conexión del kernel: su nombre (el prefijo "(NOMBRE)" de los comandos),
 * la clase que la implementa (un KernelConnectionFactory) y los valores de sus propiedades.
 */
public class DefKernelConnectionFactory {
	private String _name;
	private String _fqcn;
	private final Map<String, Object> _parameters = new HashMap<String, Object>();

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getFQCN() {
		return _fqcn;
	}

	public void setFQCN(String fqcn) {
		_fqcn = fqcn;
	}

	public Map<String, Object> getParameters() {
		return _parameters;
	}
}
