/*
 * Kernel connection definitions in insertion order. DLSystem turns each one into a factory keyed
 * by its name, and a later duplicate name wins.
 */
package org.norrodor.datalayer.dictionary;

import java.util.ArrayList;

/**
 * Las conexiones del kernel definidas.
 */
public class DefKernelConnectionFactories extends ArrayList<DefKernelConnectionFactory> {
	private static final long serialVersionUID = 1L;

	public void addDefKernelConnectionFactory(DefKernelConnectionFactory defKernelConnectionFactory) {
		add(defKernelConnectionFactory);
	}
}
