/*
 * Maps control-resource URIs to requests, and requests to the views that serve the controls'
 * static assets. getRequest reads the relative URI from WLSession, splits it into segments on "/"
 * and builds a RequestImage, RequestCSS or RequestJavaScript. executeRequest then turns that
 * request into the view that serves it. Any other URI shape or request type ends in a
 * RuntimeException.
 */
package org.norrodor.weblayer.kernel.dispatchers.controls;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.norrodor.common.StringUtil;
import org.norrodor.weblayer.View;
import org.norrodor.weblayer.ViewBinaryStream;
import org.norrodor.weblayer.WLSession;
import org.norrodor.weblayer.kernel.Dispatcher;
import org.norrodor.weblayer.kernel.Request;

public class DispatcherControls implements Dispatcher {

	/**
	 * The first segment must be "controls", and the second picks the kind; both are compared
	 * trimmed and case-insensitively. For example, controls/img/logo.gif gives three segments and
	 * a RequestImage for "logo.gif", while controls/css and controls/javascript must have exactly
	 * two segments.
	 */
	public Request getRequest(HttpServletRequest httpServletRequest) {
		Request request=null;
		List<String> paths=new ArrayList<String>();
		String path=WLSession.getPaths().getRelativeURI();
		StringUtil.getCollectionFromString(paths, path,"/");
		if (paths.size()<2)
			throw new RuntimeException(
					"La petición a un Control debe tener una de las siguientes formas /controls/css o /controls/javascript o /controls/img/<<Nombre Imagen>>");
		if (!paths.get(0).toString().trim().equalsIgnoreCase("controls"))
			throw new RuntimeException("La petición a un control debe comezar por 'controls'");
		

		if (paths.get(1).toString().trim().equalsIgnoreCase("img")){
			if (paths.size()!=3)
			throw new RuntimeException(
			"La petición de una imagen de los controles debe tener la forma de  /controls/img/<<Nombre Imagen>>");
			request=new RequestImage(paths.get(2).toString().trim());

		}else if (paths.get(1).toString().trim().equalsIgnoreCase("css")){
			if (paths.size()!=2)
			throw new RuntimeException(
					"La petición de los CSS de los controles debe tener la forma de  /controls/css");
			request=new RequestCSS();

		}else if (paths.get(1).toString().trim().equalsIgnoreCase("javascript")){
			if (paths.size()!=2)
			throw new RuntimeException(
					"La petición del JavaScript de los controles debe tener la forma de  /controls/javascript");
			request=new RequestJavaScript();
				
		}else
			throw new RuntimeException(
					"La petición tiene la siguiente forma '"+path+"' pero la peción a un Control debe tener una de las siguientes formas /controls/css o /controls/javascript o /controls/img/<<Nombre Imagen>>");
		

		return request;
	}

	public View executeRequest(Request request) {
		View view;
		// Images are always sent as a binary stream with content type "image/gif", whatever the
		// extension in the image name.
		if (request instanceof RequestImage){
			String imgName=((RequestImage)request).getImageName();
			InputStream is=WLSession.getControls().getImage(imgName);
			view=new ViewBinaryStream(is, "image/gif", true);

		}else if (request instanceof RequestJavaScript){
			view=new ViewJavaScript();

		}else if (request instanceof RequestCSS){
			view=new ViewCSS();
			
		}else
			throw new RuntimeException("El tipo de Request no es válida");

		return view;
	}

}
