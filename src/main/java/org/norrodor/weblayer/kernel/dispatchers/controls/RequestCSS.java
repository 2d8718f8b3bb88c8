/*
 * Marker request that selects the controls' CSS and carries no data.
 */
package org.norrodor.weblayer.kernel.dispatchers.controls;

import org.norrodor.weblayer.kernel.Request;

public class RequestCSS implements Request {

}
