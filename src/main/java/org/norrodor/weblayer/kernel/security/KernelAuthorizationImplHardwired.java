/*
 * Grants every access check regardless of resource URI or protocol.
 */
package org.norrodor.weblayer.kernel.security;

import java.net.URI;

import org.norrodor.datalayer.kernel.services.security.KernelAuthorization;

/**
 * Autoriza todas las peticiones.
 */
public class KernelAuthorizationImplHardwired implements KernelAuthorization {

	/**
	 * Always returns true, even for null arguments, since neither is read.
	 */
	public boolean isAccessAuthorized(URI resource, String protocol) {
		return true;
	}

}
