package org.norrodor.datalayer.dictionary;

/**
 * Definición de una factoría de autorización (un KernelAuthorizationFactory) y su posición en el orden de arranque.
 */
public class DefKernelAuthorizationFactory {
	private final String _fqcn;
	private final int _order;

	public DefKernelAuthorizationFactory(String fqcn, int order) {
		_fqcn = fqcn;
		_order = order;
	}

	public String getFQCN() {
		return _fqcn;
	}

	public int getOrder() {
		return _order;
	}
}
