package org.norrodor.weblayer.kernel.dispatchers.common;

import java.util.List;

import org.norrodor.weblayer.kernel.Request;

/**
 * <p>Esta clase representa una petición de diccionario del DispatcherCommon</p>
 */
public class RequestDictionary implements Request {
	/**
	 * Names in the order they appeared in the URL, split on commas.
	 */
	public List<String> listTableNames;
	
}
