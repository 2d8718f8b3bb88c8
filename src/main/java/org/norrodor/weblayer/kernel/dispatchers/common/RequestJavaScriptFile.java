package org.norrodor.weblayer.kernel.dispatchers.common;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.norrodor.weblayer.kernel.Request;

/**
 * <p>Esta clase representa una petición de archivos JavaScript del DispatcherCommon</p>
 */
public class RequestJavaScriptFile implements Request {
	/**
	 * Resource names in URL order.
	 */
	List<String> fileNames;
	/**
	 * Created empty so that getRequest can add parameters directly.
	 */
	Map<String,String> variables = new HashMap<String,String>();
}
