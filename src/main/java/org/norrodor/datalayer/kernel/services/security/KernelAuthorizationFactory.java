package org.norrodor.datalayer.kernel.services.security;

import org.norrodor.datalayer.kernel.KernelSession;

/**
 * Crea los KernelAuthorization. El DLSystem la crea al arrancar y llama una vez a init con una sesión de sistema.
 */
public interface KernelAuthorizationFactory {

	void init(KernelSession kernelSession);

	KernelAuthorization createKernelAuthorization();
}
