package org.norrodor.weblayer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * Envía un error HTTP; por defecto el código 500.
 *
 */
public class ViewHTTPError implements View {
	
	int _error;
	String _msg;
	Throwable tr=null; 
	
	public ViewHTTPError(String msg) {
		_msg=msg;
		_error=HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
	}
	
	public ViewHTTPError(String msg, int error) {
		_msg=msg;
		_error=error;
	}
	
	/**
	 * 
	 * Si hay un Throwable, render lo relanza en vez de enviar un código de error.
	 * 
	 * @param tr
	 */
	public ViewHTTPError(Throwable tr)

	{
		// Leaves _msg null and _error 0, but render rethrows before reaching them.
		this.tr=tr;
	}
	
	@Override
	public void render(ServletContext servletContext, HttpServletRequest request,
			HttpServletResponse response) {
		if (tr!=null) {
			if (tr instanceof RuntimeException)
				throw (RuntimeException) tr;
			// Checked throwables are wrapped, and unchecked ones are rethrown as they are.
			throw new RuntimeException(tr);
		} 
		
		try {
			String s=new String(_msg.getBytes("UTF-8"));
			
			response.sendError(_error,s);
			
			
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

}
