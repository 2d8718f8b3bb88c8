/*
 * Builds the data layer from a DataDictionary. startup creates each named kernel connection
 * factory by class name, fills it from its definition's parameters, and wraps the factories in
 * ConnectionImpl and Config. It then creates the authorization factories in ascending order,
 * initializes each with one system session, and collects their authorizations into Security.
 * Activating a session hands this system and the session to DLSession's thread-locals, which reach
 * the package-private getters. Those getters return null until startup has run.
 */
package org.norrodor.datalayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.norrodor.common.BeanUtil;
import org.norrodor.datalayer.dictionary.DataDictionary;
import org.norrodor.datalayer.dictionary.DefKernelAuthorizationFactory;
import org.norrodor.datalayer.dictionary.DefKernelConnectionFactory;
import org.norrodor.datalayer.kernel.KernelConnectionFactory;
import org.norrodor.datalayer.kernel.services.security.KernelAuthorization;
import org.norrodor.datalayer.kernel.services.security.KernelAuthorizationFactory;

/**
 * {DataLayer} Sistema de la DataLayer.
 * 
 * Arranca con el DataDictionary las conexiones del kernel y la seguridad, crea las sesiones
 * (sólo son válidas las que ha creado él) y las activa en el hilo.
 */
public class DLSystem {
	/**
	 * A WeakHashMap backs this synchronized set, so a session stays here only while something else
	 * still references it. Session does not override equals, so membership is by identity and a
	 * deserialized copy is not found.
	 */
	private final Set<Session> _sessions = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Session, Boolean>()));

	private Logger _logger;
	private Connection _connection;
	private Config _config;
	private Security _security;
	/**
	 * Becomes true only after every step of startup has finished, and stop sets it back to false.
	 */
	private boolean _initialized = false;

	/**
	 * Synchronized with stop. The logger comes first so later steps can log. If a class cannot be
	 * loaded, newInstance throws and _initialized stays false, while the fields already assigned
	 * keep their new values.
	 */
	public synchronized void startup(DataDictionary dataDictionary) {
		_logger = new Logger(dataDictionary.getLogFileName());

		// Factories are keyed by definition name, so a later definition with the same name
		// replaces the earlier one.
		Map<String, KernelConnectionFactory> kernelConnectionFactories = new HashMap<String, KernelConnectionFactory>();
		for (DefKernelConnectionFactory defKernelConnectionFactory : dataDictionary.getDefConnection().getDefKernelConnectionFactories()) {
			KernelConnectionFactory kernelConnectionFactory = (KernelConnectionFactory) newInstance(defKernelConnectionFactory.getFQCN());
			BeanUtil.loadBeanPrimitivePropertiesFromMap(defKernelConnectionFactory.getParameters(), kernelConnectionFactory);
			kernelConnectionFactories.put(defKernelConnectionFactory.getName(), kernelConnectionFactory);
		}
		_connection = new ConnectionImpl(kernelConnectionFactories);
		_config = new Config(_connection);

		// Sorts a copy so the dictionary's list keeps its own order. List.sort is stable, so equal
		// orders keep definition order. The order matters because Security asks each authorization
		// in list order and stops at the first that grants access.
		List<DefKernelAuthorizationFactory> defKernelAuthorizationFactories = new ArrayList<DefKernelAuthorizationFactory>(dataDictionary.getDefSecurity().getDefKernelAuthorizationFactories());
		defKernelAuthorizationFactories.sort(Comparator.comparingInt(DefKernelAuthorizationFactory::getOrder));
		List<KernelAuthorization> kernelAuthorizations = new ArrayList<KernelAuthorization>();
		// One system session is shared by every factory's init. Like any other session, it is
		// registered in _sessions.
		Session systemSession = createSessionSystem();
		for (DefKernelAuthorizationFactory defKernelAuthorizationFactory : defKernelAuthorizationFactories) {
			KernelAuthorizationFactory kernelAuthorizationFactory = (KernelAuthorizationFactory) newInstance(defKernelAuthorizationFactory.getFQCN());
			kernelAuthorizationFactory.init(systemSession);
			kernelAuthorizations.add(kernelAuthorizationFactory.createKernelAuthorization());
		}
		_security = new Security(kernelAuthorizations);

		_initialized = true;
		_logger.debug("La DataLayer ha arrancado");
	}

	/**
	 * Clearing the set makes every existing session fail isValidSession, even after a later
	 * startup. The logger, connection, config and security stay assigned.
	 */
	public synchronized void stop() {
		_sessions.clear();
		_initialized = false;
		_logger.debug("La DataLayer ha sido detenida");
	}

	public boolean isInitialized() {
		return _initialized;
	}

	/**
	 * Una sesión del usuario de administración.
	 */
	public Session createSessionSystem() {
		return createSession(new UserIdentification("system", "Sistema"));
	}

	/**
	 * Una sesión del usuario público (anónimo).
	 */
	public Session createSessionPublic() {
		return createSession(new UserIdentification("public", "Público"));
	}

	/**
	 * true si la sesión la ha creado este DLSystem (y no se ha parado).
	 */
	public boolean isValidSession(Session session) {
		return _sessions.contains(session);
	}

	/**
	 * Binds only the calling thread, until deactivateSessionInThread runs on that same thread.
	 */
	public void activateSessionInThread(Session session) {
		DLSession.activate(this, session);
	}

	public void deactivateSessionInThread() {
		DLSession.deactivate();
	}

	Logger getLogger() {
		return _logger;
	}

	Connection getConnection() {
		return _connection;
	}

	Config getConfig() {
		return _config;
	}

	Security getSecurity() {
		return _security;
	}

	private Session createSession(UserIdentification userIdentification) {
		Session session = new Session(userIdentification);
		_sessions.add(session);
		return session;
	}

	/**
	 * Any failure becomes a RuntimeException whose message says the class does not exist: a
	 * missing class, no accessible no-argument constructor, or an exception thrown by the
	 * constructor.
	 */
	private static Object newInstance(String fqcn) {
		try {
			return Class.forName(fqcn).newInstance();
		} catch (Exception ex) {
			throw new RuntimeException("No existe la clase '" + fqcn + "'", ex);
		}
	}
}
