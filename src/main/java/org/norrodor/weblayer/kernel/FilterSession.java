/*
 * Wraps each filtered request in per-thread sessions for the data, business and web layers, and
 * lets it through only if the data layer's security allows its path. The three system objects come
 * from servlet context attributes keyed by their class names. The data-layer Session lives in the
 * HttpSession and is replaced by a fresh public one when it is absent or no longer valid.
 * Activation runs data, then business, then web, and nested finally blocks undo them in reverse
 * order whatever the outcome.
 */
package org.norrodor.weblayer.kernel;

import java.io.IOException;
import java.net.URI;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.norrodor.businesslayer.BLSystem;
import org.norrodor.datalayer.DLSession;
import org.norrodor.datalayer.DLSystem;
import org.norrodor.datalayer.Session;
import org.norrodor.weblayer.WLSession;
import org.norrodor.weblayer.WLSystem;

public class FilterSession implements Filter
{
	/**
	 * Set by init and read on every request, so doFilter relies on init having run first.
	 */
	FilterConfig _filterConfig;
	
	public void init(FilterConfig filterConfig) throws ServletException
	{
		_filterConfig = filterConfig;
	}

	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException,
	                                                                                                                     ServletException
	{
		HttpServletRequest    httpServletRequest;
		DLSystem              dlSystem;
		BLSystem              blSystem;
		WLSystem              wlSystem;
		Session               session;
		
		httpServletRequest = (HttpServletRequest)servletRequest;
		
		// Each system object is looked up under its class name, which is the key the startup
		// listener stores it under.
		dlSystem = (DLSystem)_filterConfig.getServletContext().getAttribute(DLSystem.class.getName());
		blSystem = (BLSystem)_filterConfig.getServletContext().getAttribute(BLSystem.class.getName());
		wlSystem = (WLSystem)_filterConfig.getServletContext().getAttribute(WLSystem.class.getName());

		//Coger la sesión
		session = (Session)httpServletRequest.getSession().getAttribute(Session.class.getName());
		//La sesión no existe en la HttpSession
		//o existe pero no es válida en el DLSystem
		if (session == null)
		{
			//Crear la sesión pública
			session = dlSystem.createSessionPublic();
			httpServletRequest.getSession(true).setAttribute(Session.class.getName(), session);
		}
		else if (dlSystem.isValidSession(session) == false)
		{
			//Destruir la sesión del HttpSession
			httpServletRequest.getSession().removeAttribute(Session.class.getName());
			// Invalidating drops the old HttpSession entirely, so getSession(true) below starts a
			// new one to hold the replacement public session.
			httpServletRequest.getSession().invalidate();

			//Crear la sesión pública
			session = dlSystem.createSessionPublic();
			httpServletRequest.getSession(true).setAttribute(Session.class.getName(), session);
		}
		
		// Each activation sits inside the try whose finally undoes it, so deactivation runs even
		// if the activation itself throws.
		try
		{
			//Activación de las sesiones en local
			dlSystem.activateSessionInThread(session);
			
			try
			{
				blSystem.activateSessionInThread();

				try
				{
					//Activar la sesión en TheadLocal
					wlSystem.activateSessionInThread((HttpServletRequest)servletRequest, 
					                                 (HttpServletResponse)servletResponse,
					                                 _filterConfig.getServletContext());
					
					//Acceso autorizado?
					URI uriAccess;
					
					try
					{
						// Read only after the web-layer activation above; a checked URI syntax
						// error is wrapped in a RuntimeException, while runtime exceptions pass
						// through unchanged.
						uriAccess = new URI(WLSession.getPaths().getRelativeURI());
					}
					catch (RuntimeException rex)
					{
						throw rex;
					}
					catch (Exception ex)
					{
						throw new RuntimeException(ex);
					}
					// The check takes the parsed relative URI plus the request protocol string; on
					// refusal the chain is not called and the client gets a 403 error.
					if (DLSession.getSecurity().isAccessAuthorized(uriAccess, ((HttpServletRequest)servletRequest).getProtocol()) == true)					                                                              
					{
						//Si, pasa
						filterChain.doFilter(servletRequest, servletResponse);
					}
					else
					{
						//No
						((HttpServletResponse)servletResponse).sendError(HttpServletResponse.SC_FORBIDDEN);
					}
				}
				finally
				{
					wlSystem.deactivateSessionInThread();
				}
			}
			finally
			{
				blSystem.deactivateSessionInThread();
			}
		}
		finally
		{
			dlSystem.deactivateSessionInThread();
		}
	}
	
	public void destroy()
	{
	}
}
