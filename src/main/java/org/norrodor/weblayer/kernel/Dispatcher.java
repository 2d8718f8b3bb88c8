/*
 * Turns an HTTP request into a Request object, then runs that object to produce a View.
 */
package org.norrodor.weblayer.kernel;

import javax.servlet.http.HttpServletRequest;

import org.norrodor.weblayer.View;

public interface Dispatcher
{
	public Request  getRequest(HttpServletRequest httpRequest);
	
	public View     executeRequest(Request request);
}
