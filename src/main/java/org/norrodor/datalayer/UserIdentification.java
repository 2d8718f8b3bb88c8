/*
 * Immutable, serializable pair of login and display name. The package-private constructor lets
 * only this package, such as DLSystem, create one.
 */
package org.norrodor.datalayer;

import java.io.Serializable;

/**
 * El usuario de una Session.
 */
public class UserIdentification implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String _login;
	private final String _displayName;

	UserIdentification(String login, String displayName) {
		_login = login;
		_displayName = displayName;
	}

	public String getLogin() {
		return _login;
	}

	public String getDisplayName() {
		return _displayName;
	}
}
