package org.norrodor.datalayer.dictionary;

/**
 * Definición de la seguridad de la DataLayer.
 */
public class DefSecurity {
	private final DefKernelAuthorizationFactories _defKernelAuthorizationFactories = new DefKernelAuthorizationFactories();

	public DefKernelAuthorizationFactories getDefKernelAuthorizationFactories() {
		return _defKernelAuthorizationFactories;
	}
}
