/*
 * Authorization factory definitions in insertion order. DLSystem copies this list and sorts the
 * copy by each definition's order before creating the factories.
 */
package org.norrodor.datalayer.dictionary;

import java.util.ArrayList;

/**
 * Las factorías de autorización definidas.
 */
public class DefKernelAuthorizationFactories extends ArrayList<DefKernelAuthorizationFactory> {
	private static final long serialVersionUID = 1L;

	public void addDefKernelAuthorizationFactory(DefKernelAuthorizationFactory defKernelAuthorizationFactory) {
		add(defKernelAuthorizationFactory);
	}
}
