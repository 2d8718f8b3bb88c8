package org.norrodor.weblayer;

import java.net.URL;

import org.norrodor.weblayer.controls.Controls;
import org.norrodor.weblayer.dictionary.WebDictionary;
import org.norrodor.weblayer.kernel.ThreadSessionState;

/**
 * 
 * Métodos de sesión de la WebLayer
 * 
 * 
 */
public class WLSession {

	/**
	 * One state per thread. Every getter below throws NullPointerException when no state is active
	 * on the current thread.
	 */
	private static ThreadLocal<ThreadSessionState> _local = new ThreadLocal<ThreadSessionState>();
		
	//Session
	static void activate(ThreadSessionState threadSessionState) {
		_local.set(threadSessionState);
	}
	
	//Session
	/**
	 * Elimina el estado de la sesión del hilo.
	 */
	static void deactivate() {
		_local.set(null);
	}
	
	public static ThreadSessionState privateInternalState() {
		return _local.get();
	}
	
	
	//----------------------------------------
	// Métodos
	//----------------------------------------
	
	public static WebDictionary getDictionary() {
		return privateInternalState().getWebDictionary();
	}
	
	public static Paths getPaths() {
		return privateInternalState().getPaths();
	}
	
	public static Controls getControls() {
		return privateInternalState().getControls();
	}
	
	public static Controllers getControllers() {
		return  privateInternalState().getControllers();
	}
	
	/**
	 * Obtención de los RemoteControllers de una URL base.
	 * 
	 * Se guardan en el ApplicationData para reutilizarlos, junto con sus cookies.
	 * 
	 * @param baseUrl
	 * @return
	 */
	public static RemoteControllers getRemoteControllers(URL baseUrl) {
		// One RemoteControllers, and so one cookie list, per base URL within this ApplicationData.
		String key=RemoteControllers.class.getName()+"."+baseUrl.toExternalForm();
		RemoteControllers remoteControllers =(RemoteControllers) getApplicationData().getData(key);
		if (remoteControllers==null) {
			// Uses what setDataIfAbsent returns rather than the instance just built.
			remoteControllers=(RemoteControllers) getApplicationData().setDataIfAbsent(key, new RemoteControllers(baseUrl));
		}
		return remoteControllers;	
	}
	
	/**
	 * El Modelo se guarda en el estado de la sesión del hilo.
	 * @return
	 */
	public static Object getModel() {
		return privateInternalState().getModel();
	}
	
	/**
	 * Esto lo puede hacer el Controller, por ejemplo en una acción.
	 * 
	 * @param model
	 */
	public static void setModel(Object model) {
		// Throws if called outside an active session. ViewJSP's two-argument constructor calls
		// this.
		privateInternalState().setModel(model);
	}
	
	public static ApplicationData getApplicationData() {
		return privateInternalState().getApplicationData();
	}

}
