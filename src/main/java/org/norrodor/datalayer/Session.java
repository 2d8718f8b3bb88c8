package org.norrodor.datalayer;

import java.io.Serializable;

import org.norrodor.datalayer.kernel.KernelSession;

/**
 * Sesión de la DataLayer. La crea el DLSystem, que es quien sabe si es válida.
 */
public class Session implements Serializable, KernelSession {
	private static final long serialVersionUID = 1L;

	private final UserIdentification _userIdentification;

	Session(UserIdentification userIdentification) {
		_userIdentification = userIdentification;
	}

	public UserIdentification getUserIdentification() {
		return _userIdentification;
	}
}
