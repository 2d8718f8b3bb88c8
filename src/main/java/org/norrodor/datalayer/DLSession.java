package org.norrodor.datalayer;

/**
 * Acceso a la sesión de la DataLayer activa en el hilo actual (ver DLSystem.activateSessionInThread).
 */
public class DLSession {
	private static final ThreadLocal<DLSystem> _dlSystem = new ThreadLocal<DLSystem>();
	private static final ThreadLocal<Session> _session = new ThreadLocal<Session>();

	static void activate(DLSystem dlSystem, Session session) {
		_dlSystem.set(dlSystem);
		_session.set(session);
	}

	static void deactivate() {
		_dlSystem.remove();
		_session.remove();
	}

	public static Logger getLogger() {
		return getDLSystem().getLogger();
	}

	public static Config getConfig() {
		return getDLSystem().getConfig();
	}

	public static Connection getConnection() {
		return getDLSystem().getConnection();
	}

	public static Security getSecurity() {
		return getDLSystem().getSecurity();
	}

	/**
	 * La misma instancia que getUserIdentification() de la Session activa.
	 */
	public static UserIdentification getUserIdentification() {
		getDLSystem();
		return _session.get().getUserIdentification();
	}

	private static DLSystem getDLSystem() {
		if (_dlSystem.get() == null)
			throw new RuntimeException("No hay ninguna sesión de la DataLayer activa en el hilo");
		return _dlSystem.get();
	}
}
