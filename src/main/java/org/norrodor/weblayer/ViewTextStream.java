package org.norrodor.weblayer;

import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.norrodor.common.stream.StreamUtil;
import org.norrodor.datalayer.DLDate;

/**
 * Genera un View a partir de uno o varios Readers.
 * 
 *
 */
public class ViewTextStream implements View {
	
	
	/**
	 * Los Readers cuyo contenido se copia, en orden, a la respuesta.
	 */
	List<Reader> _readers;	
	
	String _mimeType;
	boolean _cacheableInWebBrowser;
	
	public ViewTextStream(Reader reader,String mimeType,boolean cacheableInWebBrowser) {
		_readers=new ArrayList<Reader>();
		_readers.add(reader);
		_mimeType=mimeType;
		_cacheableInWebBrowser=cacheableInWebBrowser;
	}
	
	public ViewTextStream(List<Reader> readers,String mimeType,boolean cacheableInWebBrowser) {
		// The caller's list is kept, not copied, and render closes its Readers.
		_readers=readers;
		_mimeType=mimeType;
		_cacheableInWebBrowser=cacheableInWebBrowser;
	}

	/**
	 * {WebLayer}
	 * 
	 * Render 
	 */
	@Override
	public void render(ServletContext servletContext, HttpServletRequest request,
			HttpServletResponse response) {
		
		try {
			
			if (_cacheableInWebBrowser) {
				//Se permite cachear durante un día
				int days=1;
				// 1 day * 60 * 60 * 24 = 86400 seconds.
				int seconds=days*60*60*24;
				
				response.setHeader("Cache-Control", "max-age="+seconds+",must-revalidate");
			    response.setHeader("Pragma", "no-cache");
			    response.setDateHeader("Expires", new DLDate().addDay(days).getTime());
		    } else {
		    	//No se debe cachear
		    	response.setHeader("Cache-Control", "no-cache");
		    	response.setHeader("Pragma", "no-cache");
			    response.setDateHeader("Expires", 0);
		    }
			
			
			// Set before getWriter, since the writer's charset is fixed when it is obtained.
			response.setCharacterEncoding("UTF-8");					

		    PrintWriter out = response.getWriter();
		    
		    response.setContentType(_mimeType);
			
			try {
				// Readers are copied in list order. An empty list sends only the headers.
				for (int i=0; i<_readers.size(); i++) {
					
					StreamUtil.copy(_readers.get(i), out);
				}
			} finally {
				//Se cierran todos los Readers, también si falla la copia
				for (Reader reader : _readers) reader.close();
			}
			
			   
		} catch (RuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

}
