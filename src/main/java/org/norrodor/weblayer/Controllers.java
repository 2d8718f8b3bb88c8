package org.norrodor.weblayer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.norrodor.common.BeanUtil;
import org.norrodor.weblayer.dictionary.DefController;

/**
 * Crea las instancias de los Controllers.
 * 
 */
public class Controllers {
	
	/**
	 * Se crea un Controllers por cada activación de la sesión en el hilo, y 
	 * contiene el contexto de esta llamada
	 * 
	 */
	Controllers(HttpServletRequest httpServletRequest,HttpServletResponse httpServletResponse,ServletContext servletContext) {
		// One instance per activateSessionInThread. It holds that request's context and hands it
		// to every Controller it creates.
		_httpServletRequest=httpServletRequest;
		_httpServletResponse=httpServletResponse;
		_servletContext=servletContext;
	}
	
	private HttpServletRequest _httpServletRequest;
	private HttpServletResponse _httpServletResponse;
	private ServletContext _servletContext;
	
	

	/**
	 * Throws RuntimeException when the class cannot be found or instantiated, or is not a
	 * Controller.
	 */
	private Controller getPrivateLocalController(String controllerName)
	{
		Controller controller;
		// A dictionary entry takes precedence over the default package. Its parameters are copied
		// onto the new instance as bean properties.
		DefController defController=WLSession.getDictionary().getDefControllers().getDefController(controllerName);
		if (defController!=null) {
			//Obtener una Instancia del Controller:
			try {
				controller =
						Class.forName(defController.getFQCN()).asSubclass(Controller.class).newInstance();
			} catch (ClassNotFoundException ex) {
				throw new RuntimeException("No existe el controlador con nombre de clase:"+controllerName+""+
						defController.getFQCN()+" o no es un Controller",ex);
			} catch (RuntimeException rex) {
				throw rex;
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
			
			//Parámetros del Controller
			BeanUtil.loadBeanPrimitivePropertiesFromMap(defController.getParameters(), 
					controller);
		} else {
			//El controller no está en el Dictionary, pero se puede usar si existe en el paquete por defecto.
			try {
				// With no default package, or a blank one, names missing from the dictionary are
				// rejected.
				if (WLSession.getDictionary().getDefControllers().getDefaultPackageName()==null ||
					WLSession.getDictionary().getDefControllers().getDefaultPackageName().trim().equals(""))
					throw new RuntimeException("No existe el controlador con nombre de clase:"+controllerName);
				
				// Example: default package "app.ctl" and name "admin/users" give the class
				// "app.ctl.admin.users".
				String className = WLSession.getDictionary().getDefControllers().getDefaultPackageName()+"."+
									controllerName.replaceAll("/", "."); //Se sustituyen los / por los separadores de paquetes
				controller =
						Class.forName(className).asSubclass(Controller.class).newInstance();
			} catch
			(java.lang.ClassNotFoundException ex) {
				throw new RuntimeException("No existe el controlador con nombre de clase:"+controllerName,ex);
			} catch (ClassCastException ex) {
				throw new RuntimeException("El controlador con nombre de clase:"+controllerName+" no es un Controller",ex);
			} catch (RuntimeException rex) {
				throw rex;
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}
		
		//Init
		controller.init(_httpServletRequest,_httpServletResponse,_servletContext, controllerName);
		
		return controller;
	}
	
	/**
	 * No soporta el caché de Controllers: cada llamada crea una instancia nueva.
	 * 
	 * Lanza RuntimeException.
	 * 
	 * @param controllerName
	 * @return
	 */
	public Controller getController(String controllerName) {
		// Every call builds and initializes a new Controller, so state set on one instance is not
		// seen by the next.
		return getPrivateLocalController(controllerName);
	}
	
}
