package org.norrodor.weblayer;

import java.net.URI;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Rutas de la petición actual.
 * 
 *
 */
public class Paths {
	
	private String _contextPath;
	private String _absolutePath;
	private String _relativeURI;
	
	Paths(HttpServletRequest request, ServletContext servletContext) {
		_contextPath=request.getContextPath();
		_absolutePath=request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort()+_contextPath;
		_relativeURI=request.getRequestURI().substring(_contextPath.length());
	}
	
	/**
	 * URL absoluta de la aplicación, sin la barra final: scheme://host:port/context
	 */
	public String getAbsolutePath() {
		return _absolutePath;
	}
	
	public String getContextPath() {
		return _contextPath;
	}
	
	/**
	 * La URI de la petición sin el contexto, todavía codificada. Ej: /controller/X/action/Y
	 */
	public String getRelativeURI() {
		return _relativeURI;
	}
	
	/**
	 * La URI de la petición sin el contexto, decodificada.
	 */
	public String getDecodeRelativeURI() {
		try {
			return new URI(_relativeURI).getPath();
		} catch (Exception ex) {
			throw new RuntimeException("La URI de la petición no es válida:"+_relativeURI,ex);
		}
	}
	
	/**
	 * URL absoluta de las imágenes de los controles, acabada en "/".
	 */
	public String getControlsImagePath() {
		return _absolutePath+"/controls/img/";
	}
}
