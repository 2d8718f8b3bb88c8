package org.norrodor.weblayer;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * {WebLayer}  
 *  
 * Ejecuta un JSP.
 * 
 * El nombre del recurso comienza con un slash "/" relativo a la raiz de la web
 * y se redirige mediante un RequestDispatcher.
 *  
 *
 */
public class ViewJSP implements View {
	
	String _jspPage;

	/**
	 * Arranca un JSP
	 * 
	 * Ejemplo:
	 *          new ViewJSP("/formularios/login/index.jsp");
	 * 
	 * Esto referencia un "index.jsp" que está en un directorio "login", que a su vez 
	 * está dentro de "formularios".
	 * 
	 * @param jspPage
	 */
	public ViewJSP(String jspPage) {
		_jspPage=jspPage;
	}
	
	/**
	 * Stores the model at construction time. This needs an active WLSession on this thread and
	 * replaces any model set earlier in the request.
	 */
	public ViewJSP(String jspPage,Object model) {
		_jspPage=jspPage;
		
		//Establecer el modelo:
		WLSession.setModel(model);
	}

	/**
	 *
	 * {WebLayer}
	 * 
	 * Render se basa en RequestDispatcher.forward(request,response).
	 * 
	 */
	@Override
	public void render(ServletContext servletContext, HttpServletRequest request,
			HttpServletResponse response) {
		String page=_jspPage;
		
		try {
			RequestDispatcher dispatcher = servletContext.getRequestDispatcher(page);
			// getRequestDispatcher returns null for a path it cannot resolve. A missing page fails
			// here with its name, and forward needs a response that is not yet committed.
			if (dispatcher==null)
				throw new RuntimeException("La página no existe:"+page);
			else
				dispatcher.forward(request, response);
		} catch (RuntimeException rex) {
			throw rex;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	public String toString() {
		return getClass().getName()+":"+_jspPage;
	}
}
