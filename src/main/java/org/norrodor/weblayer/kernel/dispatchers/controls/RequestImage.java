/*
 * Request for one controls image, holding the trimmed name taken from the third URI segment.
 */
package org.norrodor.weblayer.kernel.dispatchers.controls;

import org.norrodor.weblayer.kernel.Request;

public class RequestImage implements Request {
	String _imageName;

	public RequestImage(String imageName) {
		_imageName=imageName;
	}
	
	String getImageName(){
		return _imageName;
	}
}
