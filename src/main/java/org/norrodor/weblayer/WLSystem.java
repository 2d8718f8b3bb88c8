package org.norrodor.weblayer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.norrodor.common.BeanUtil;
import org.norrodor.datalayer.DLSession;
import org.norrodor.datalayer.Session;
import org.norrodor.weblayer.controls.Controls;
import org.norrodor.weblayer.dictionary.WebDictionary;
import org.norrodor.weblayer.kernel.ThreadSessionState;

/**
 *
 * {WebLayer} Sistema de la WebLayer.
 * 
 * Contiene el WebDictionary y crea para cada petición el estado interno ThreadSessionState,
 * que contiene las referencias a los Controls, Controllers, Paths, etcétera.
 * 
 */
public class WLSystem {
	
	public WebDictionary _webDictionary;
	
	private boolean _initialized=false;
	
	/**
	 * Must run before activateSessionInThread, which reads _webDictionary.
	 */
	public synchronized void startup(final WebDictionary webDictionary) {
		this._webDictionary=webDictionary;
		
		DLSession.getLogger().debug("La WebLayer ha arrancado");
		
		_initialized=true;
	}
	
	public synchronized void stop() {
		
		System.gc();
		
		DLSession.getLogger().debug("La WebLayer ha sido detenida");
	
		_initialized=false;
	}
	
	public boolean isInitialized() {
		return _initialized;
	}

	/**
	 * {WebLayer} Activa la sesión de la WebLayer en el hilo actual.
	 * 
	 * @param httpServletRequest
	 * @param httpServletResponse
	 * @param servletContext
	 */
	public void activateSessionInThread(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, ServletContext servletContext) {
		try {
			ThreadSessionState myWLSessionState=new ThreadSessionState();

			Paths paths=new Paths(httpServletRequest,servletContext);
			
			// A new Controls is built for every request from the dictionary class name and
			// parameters.
			Controls controls=(Controls) Class.forName(_webDictionary.getDefControls().getFQCN()).newInstance();
			BeanUtil.loadBeanPrimitivePropertiesFromMap(_webDictionary.getDefControls().getParameters(), controls);
			controls.setHttpServletResponse(httpServletResponse);
			
			Controllers controllers =new Controllers(httpServletRequest,httpServletResponse,servletContext);
			
				//Si hay una sesión, comprobar que la DataLayer no está en distinta sesión
				if (httpServletRequest.getSession().getAttribute(Session.class.getName())!=null) {
					if ((((Session)httpServletRequest.getSession().getAttribute(Session.class.getName())).getUserIdentification())!=
						(DLSession.getUserIdentification()))
						throw new RuntimeException("La sesión"+
								"de la DataLayer y la sesión que hay en el Request son distintas");
				} 
			
			//ApplicationData
			//Es un Map sincronizado con varios objetos.
			//Sólo se crea una sola vez por Session, por eso se obtiene y guarda en la sesión HTTP
			String keyApplicationData=this.getClass().getName()+".MapApplicationData";
			// getSession() creates an HTTP session if none exists. The map is made once per HTTP
			// session, and the second check inside the lock stops two concurrent requests from
			// each storing one.
			Map mapApplicationData =(Map) httpServletRequest.getSession().getAttribute(keyApplicationData);
			if (mapApplicationData ==null) {
				// The lock is this WLSystem, so map creation is serialized across all sessions.
				synchronized (this) {
					mapApplicationData =(Map) httpServletRequest.getSession().getAttribute(keyApplicationData);
					if (mapApplicationData ==null) {
						mapApplicationData = Collections.synchronizedMap(new HashMap());
						httpServletRequest.getSession().setAttribute(keyApplicationData, mapApplicationData);
					}
				}
			}
			ApplicationData applicationData=new ApplicationData(mapApplicationData );
			
			myWLSessionState.setWebDictionary(_webDictionary);
			
			myWLSessionState.setPaths(paths);

			myWLSessionState.setControls(controls);
			
			myWLSessionState.setControllers(controllers);
			
			//Lo pongo a null:
			//El modelo debe ser explícitamente puesto por el Controller.
			myWLSessionState.setModel(null);
			
			myWLSessionState.setApplicationData(applicationData);
			
			// Activated last, so the thread only sees a complete state. If any earlier step
			// throws, nothing is activated.
			WLSession.activate(myWLSessionState);
	
		} catch (RuntimeException rex) {
			throw rex;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Se elimina la sesión del Hilo.
	 */
	public void deactivateSessionInThread() {
		WLSession.privateInternalState();
		// Servlet threads are reused. Without this, the next request on the thread would see this
		// request's state.
		WLSession.deactivate();
	}
	
}
