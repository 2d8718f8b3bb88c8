package org.norrodor.weblayer.kernel.dispatchers.common;

import org.norrodor.weblayer.kernel.Request;

/**
 * <p>Esta clase representa una petición del JavaScript de las capas del DispatcherCommon</p>
 */
public class RequestJavaScriptLayers implements Request {
}
