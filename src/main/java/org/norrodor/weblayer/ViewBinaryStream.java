package org.norrodor.weblayer;

import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.norrodor.datalayer.DLDate;

/**
 * Genera un View binario a partir de un InputStream.
 * 
 *
 */
public class ViewBinaryStream implements View {
	
	/**
	 * El InputStream cuyo contenido se copia a la respuesta.
	 */
	InputStream _inputStream;
	
	String _mimeType;
	boolean _cacheableInWebBrowser;
	
	public ViewBinaryStream(InputStream inputStream,String mimeType,boolean cacheableInWebBrowser) {
		_inputStream=inputStream;
		_mimeType=mimeType;
		_cacheableInWebBrowser=cacheableInWebBrowser;
	}

	/**
	 * {WebLayer}
	 * 
	 * Render. Si no hay InputStream (p.ej. no existe la imagen) se envía un 404.
	 */
	@Override
	public void render(ServletContext servletContext, HttpServletRequest request,
			HttpServletResponse response) {
		
		try {
			
			// When there is nothing to send, only the 404 goes out; no cache headers and no
			// content type are set.
			if (_inputStream==null) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			
			if (_cacheableInWebBrowser) {
				//Se permite cachear durante un día
				int days=1;
				// 1*60*60*24 = 86400 seconds, the same day that Expires is given below.
				int seconds=days*60*60*24;
				
				response.setHeader("Cache-Control", "max-age="+seconds+",must-revalidate");
			    response.setHeader("Pragma", "no-cache");
			    response.setDateHeader("Expires", new DLDate().addDay(days).getTime());
		    } else {
		    	//No se debe cachear
		    	response.setHeader("Cache-Control", "no-cache");
		    	response.setHeader("Pragma", "no-cache");
			    // Expires 0 is the epoch, a date already past, so the response counts as expired
			    // at once.
			    response.setDateHeader("Expires", 0);
		    }
			
		    response.setContentType(_mimeType);
		    
		    OutputStream out = response.getOutputStream();
		    // Copies in 8192-byte chunks until read returns -1 at the end of the stream.
		    byte[] buffer=new byte[8192];
		    int bytesRead;
		    try {
		    	while ((bytesRead=_inputStream.read(buffer))>-1) {
		    		out.write(buffer, 0, bytesRead);
		    	}
		    } finally {
		    	// Closes the input even when writing to the client fails; the servlet output
		    	// stream is left open.
		    	_inputStream.close();
		    }
			   
		} catch (RuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

}
