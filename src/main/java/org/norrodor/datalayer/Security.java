package org.norrodor.datalayer;

import java.net.URI;
import java.util.List;

import org.norrodor.datalayer.kernel.services.security.KernelAuthorization;

/**
 * Seguridad de la DataLayer: se permite el acceso si lo autoriza alguno de sus KernelAuthorization.
 */
public class Security {
	private final List<KernelAuthorization> _kernelAuthorizations;

	Security(List<KernelAuthorization> kernelAuthorizations) {
		_kernelAuthorizations = kernelAuthorizations;
	}

	public boolean isAccessAuthorized(URI resource, String protocol) {
		for (KernelAuthorization kernelAuthorization : _kernelAuthorizations)
			if (kernelAuthorization.isAccessAuthorized(resource, protocol))
				return true;
		return false;
	}
}
