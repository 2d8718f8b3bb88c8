package org.norrodor.weblayer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  {WebLayer}
 * 
 * Una View es capaz de dibujarse en la respuesta.
 *
 */
public interface View {
	/**
	 * Each implementation writes the status, headers and body of the response itself.
	 */
	void render(ServletContext servletContext, HttpServletRequest request,
			HttpServletResponse response);
}
