/*
 * Builds the data, business and web systems when the web application starts, and stops them when
 * it ends. At startup a DictionaryLoaders class, chosen by a context init parameter, loads one
 * dictionary per layer from all the context init parameters. Each system is started in turn and
 * stored as a context attribute under its class name, where the request filter finds it. A system
 * data session and a business session stay active in the starting thread while the business and
 * web layers start, and shutdown stops web, then business, then data.
 */
package org.norrodor.weblayer.kernel;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServlet;

import org.norrodor.businesslayer.BLSystem;
import org.norrodor.businesslayer.dictionary.BusinessDictionary;
import org.norrodor.datalayer.DLSystem;
import org.norrodor.datalayer.dictionary.DataDictionary;
import org.norrodor.weblayer.WLSystem;
import org.norrodor.weblayer.dictionary.DictionaryLoaders;
import org.norrodor.weblayer.dictionary.WebDictionary;

public class StartupServlet extends HttpServlet implements ServletContextListener
{ 
	public final void contextInitialized(ServletContextEvent servletContextEvent)  
	{
		DLSystem           dlSystem;
		BLSystem           blSystem;
		WLSystem           wlSystem;
		
		//Crear el sistema de datos
		dlSystem = new DLSystem();
		//Crear el sistema de negocio
		blSystem = new BLSystem();
		//Crear el sistema de web
		wlSystem = new WLSystem();
		
		//Crear los DictionaryLoaders
		Map<String, String> parameters;
		
		parameters = new HashMap<String, String>();
		String dictionaryLoadersFQCN;
		dictionaryLoadersFQCN = DictionaryLoaders.class.getName();
		// A missing or blank value keeps DictionaryLoaders itself; otherwise the untrimmed value
		// is used as the class name.
		String dictionaryLoadersParamName = "elf.startup.dictionaryLoaders.fqcn";
		if ((servletContextEvent.getServletContext().getInitParameter(dictionaryLoadersParamName) != null) &&
			(servletContextEvent.getServletContext().getInitParameter(dictionaryLoadersParamName).trim().equals("") == false))
		{
			dictionaryLoadersFQCN = servletContextEvent.getServletContext().getInitParameter(dictionaryLoadersParamName);
		}
		
		DictionaryLoaders dictionaryLoaders;
		
		try
		{
			// The class needs a public no-argument constructor; a missing class, a failed
			// construction or a class not assignable to DictionaryLoaders all end in the same
			// RuntimeException.
			dictionaryLoaders = (DictionaryLoaders)Class.forName(dictionaryLoadersFQCN).newInstance();
		}
		catch (Exception ex)
		{
			throw new RuntimeException("No existe la clase o no extiende de DictionaryLoaders '"+dictionaryLoadersFQCN + "'", ex);
		}
		servletContextEvent.getServletContext().setAttribute(StartupServlet.class.getName() + ".dictionaryLoaders", dictionaryLoaders);
		//Cargar los parametros del init-param del web.xml
		for (Enumeration<String> e = servletContextEvent.getServletContext().getInitParameterNames(); e.hasMoreElements();)
		{
			String name;
			
			name = e.nextElement();
			parameters.put(name, servletContextEvent.getServletContext().getInitParameter(name));
		}
		
		DataDictionary dataDictionary; 
		
		//Cargar el diccionario de datos
		dataDictionary = dictionaryLoaders.loadDataDictionary(parameters);
		
		//Crear una sesión de datos de administración
		dlSystem.startup(dataDictionary);
		servletContextEvent.getServletContext().setAttribute(DLSystem.class.getName(), dlSystem);
		// The system session stays active in this thread through business and web startup and is
		// released only at the end.
		dlSystem.activateSessionInThread(dlSystem.createSessionSystem());
		
		//Crear una sesión de negocio de administración
		BusinessDictionary businessDictionary; 
		
		//Cargar el diccionario de negocio
		businessDictionary = dictionaryLoaders.loadBusinessDictionary(parameters);
		
		//Arrancar el sistema de negocio
		blSystem.startup(businessDictionary);
		servletContextEvent.getServletContext().setAttribute(BLSystem.class.getName(), blSystem);
		blSystem.activateSessionInThread();
		
		//Cargar el diccionario web
		WebDictionary webDictionary;
		
		webDictionary = dictionaryLoaders.loadWebDictionary(parameters);
		
		//Arrancar el sistema web
		wlSystem.startup(webDictionary);
		servletContextEvent.getServletContext().setAttribute(WLSystem.class.getName(), wlSystem);
		
		// Deactivation runs in the reverse order of activation.
		blSystem.deactivateSessionInThread();
		dlSystem.deactivateSessionInThread();
	}
	
	public final void contextDestroyed(ServletContextEvent servletContextEvent)
	{
		WLSystem wlSystem;
		BLSystem blSystem;
		DLSystem dlSystem;
		
		// An attribute is null if startup never stored it, so every step below checks for null
		// before use.
		wlSystem = (WLSystem)servletContextEvent.getServletContext().getAttribute(WLSystem.class.getName());
		blSystem = (BLSystem)servletContextEvent.getServletContext().getAttribute(BLSystem.class.getName());
		dlSystem = (DLSystem)servletContextEvent.getServletContext().getAttribute(DLSystem.class.getName());
		
		if (dlSystem != null)
		{
			//Activar una sesión de sistema
			dlSystem.activateSessionInThread(dlSystem.createSessionSystem());
		}
		
		if (blSystem != null)
			blSystem.activateSessionInThread();
		
		//Parar el sistema de web
		if (wlSystem != null)
		{
			if (wlSystem.isInitialized() == true)
			{
				wlSystem.stop();
			}
		}
		
		// The business session is released before the business system stops and the data session
		// before the data system stops, while the web system stops with both still active.
		if (blSystem != null)
			blSystem.deactivateSessionInThread();
		
		//Parar el sistema de negocio
		if (blSystem != null)
		{
			if (blSystem.isInitialized() == true)
				blSystem.stop();
		}
		
		if (dlSystem != null)
			dlSystem.deactivateSessionInThread();

		//Parar el sistema de datos
		if (dlSystem != null)
		{
			if (dlSystem.isInitialized() == true)
				dlSystem.stop();
		}
	}
}
