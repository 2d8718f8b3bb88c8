/*
 * Hands out RemoteController objects for one base URL, each built with this object's base URL and
 * its one cookie list instance.
 */
package org.norrodor.weblayer;

import java.net.HttpCookie;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Controllers remotos de una URL base, que comparten las cookies.
 * 
 *
 */
public final class RemoteControllers {
	
	RemoteControllers(URL baseUrl) {
		// Null is rejected here, so every controller gets a base URL.
		if (baseUrl==null)
			throw new IllegalArgumentException("El parámetro baseUrl no puede ser null");
		_baseUrl=baseUrl;
	}
	
	URL _baseUrl;
	
	List<HttpCookie> _httpCookies=new ArrayList<HttpCookie>();
		
	public RemoteController getController(String controllerName) {
		return new RemoteController(controllerName,_baseUrl, _httpCookies);
	}
	
}
