/*
 * Authorization factory whose init ignores the kernel session; each call to
 * createKernelAuthorization returns a new KernelAuthorizationImplHardwired.
 */
package org.norrodor.weblayer.kernel.security;

import org.norrodor.datalayer.kernel.KernelSession;
import org.norrodor.datalayer.kernel.services.security.KernelAuthorization;
import org.norrodor.datalayer.kernel.services.security.KernelAuthorizationFactory;

public class KernelAuthorizationFactoryImplHardwired implements KernelAuthorizationFactory {

	public void init(KernelSession kernelSession) {}
	
	public KernelAuthorization createKernelAuthorization() {
		return new KernelAuthorizationImplHardwired();
	}

}
