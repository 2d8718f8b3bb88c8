/*
 * Maps first-URL-segment keys to Dispatcher instances and refuses any key that contains a forward
 * or back slash.
 */
package org.norrodor.weblayer.kernel;

import java.util.HashMap;

public class Dispatchers extends HashMap<String, Dispatcher>
{
	public void addDispatcher(String prefixURL, Dispatcher dispatcher)
	{
		// Keys are single path segments, so a slash of either kind is rejected before storing; a
		// repeated key replaces the earlier dispatcher.
		if ((prefixURL.indexOf("/") >= 0) || (prefixURL.indexOf("\\") >= 0))
			throw new RuntimeException("El parámetro prefixURL no puede contener / o \\");
		
		put(prefixURL, dispatcher);
	}
	
	public Dispatcher getDispatcher(String prefixURL)
	{
		return get(prefixURL);
	}
}
