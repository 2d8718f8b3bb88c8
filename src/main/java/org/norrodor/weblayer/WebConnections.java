/*
 * A HashMap of WebConnections by key: adding a repeated key replaces the entry, and an unknown key
 * returns null.
 */
package org.norrodor.weblayer;

import java.util.HashMap;

public class WebConnections extends HashMap<String,WebConnection> {
	public void addWebConnection(String key,WebConnection webAdapterConnection) {
		put(key, webAdapterConnection);
	}
	
	public WebConnection getWebConnection(String key) {
		return get(key);
	}
}
