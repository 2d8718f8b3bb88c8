package org.norrodor.businesslayer;

import org.norrodor.businesslayer.dictionary.BusinessDictionary;
import org.norrodor.datalayer.DLSession;

/**
 * {BusinessLayer} Sistema de la BusinessLayer.
 * 
 * Contiene el BusinessDictionary y lo ofrece, a través de BLSession, al hilo en que
 * se activa la sesión (que ya tiene activa la sesión de la DataLayer).
 */
public class BLSystem {

	/**
	 * Volatile because setDictionary is not synchronized, so a dictionary set from another thread
	 * is still seen by threads that read it later.
	 */
	private volatile BusinessDictionary _businessDictionary;

	private volatile boolean _initialized=false;

	public synchronized void startup(BusinessDictionary businessDictionary) {
		_businessDictionary=businessDictionary;

		DLSession.getLogger().debug("La BusinessLayer ha arrancado");

		// Set last, so isInitialized() only turns true once the dictionary has been stored.
		_initialized=true;
	}

	public synchronized void stop() {
		DLSession.getLogger().debug("La BusinessLayer ha sido detenida");

		_initialized=false;
	}

	public boolean isInitialized() {
		return _initialized;
	}

	BusinessDictionary getDictionary() {
		return _businessDictionary;
	}

	/**
	 * Cambia el diccionario de negocio; las sesiones activas lo ven en su siguiente acceso.
	 */
	public void setDictionary(BusinessDictionary businessDictionary) {
		// Not synchronized and does not change _initialized; it replaces the dictionary even on a
		// stopped system.
		_businessDictionary=businessDictionary;
	}

	/**
	 * {BusinessLayer} Activa la sesión de la BusinessLayer en el hilo actual,
	 * sobre la sesión de la DataLayer ya activa en él.
	 */
	public void activateSessionInThread() {
		BLSession.activate(this);
	}

	/**
	 * Se elimina la sesión del hilo.
	 */
	public void deactivateSessionInThread() {
		BLSession.deactivate();
	}
}
