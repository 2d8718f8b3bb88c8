package org.norrodor.datalayer.dictionary;

/**
 * Definición de las conexiones de la DataLayer.
 */
public class DefConnection {
	private final DefKernelConnectionFactories _defKernelConnectionFactories = new DefKernelConnectionFactories();

	public DefKernelConnectionFactories getDefKernelConnectionFactories() {
		return _defKernelConnectionFactories;
	}
}
