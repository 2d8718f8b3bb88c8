package org.norrodor.datalayer.kernel.services.security;

import java.net.URI;

/**
 * Decide si se permite el acceso a un recurso.
 */
public interface KernelAuthorization {

	boolean isAccessAuthorized(URI resource, String protocol);
}
