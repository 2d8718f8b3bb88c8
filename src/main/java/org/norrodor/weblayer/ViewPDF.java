/*
 * Writes a PDF byte array as the whole HTTP response. render sets no-cache headers, then a
 * Content-Disposition chosen by the enum, then the PDF content type and length, and finally writes
 * and flushes the bytes.
 */
package org.norrodor.weblayer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * Genera un PDF en bruto.
 * 
 * 
 *
 */

public class ViewPDF implements View {
	
	byte[] _bytesPDF;
	String _fileName;
	ContentDisposition _contentDisposition;

	public enum ContentDisposition {
		Attachment,
		Inline
	}
	
	/**
	 * Genera un recurso de contenido MIME PDF.
	 * 
	 * @param bytesPDF
	 * @param fileName
	 * @param contentDisposition
	 */
	public ViewPDF(byte[] bytesPDF,String fileName, ContentDisposition contentDisposition) {
		_bytesPDF=bytesPDF;
		_fileName=fileName;
		_contentDisposition=contentDisposition;
	}
	
	@Override
	public void render(ServletContext servletContext, HttpServletRequest request,
			HttpServletResponse response) {
				
		try {
			response.setHeader("Expires", "0");
			response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
			
			response.setHeader("Pragma", "public" );
			
			// Attachment makes the browser download the file and Inline shows it. A null
			// disposition matches neither branch and throws before any body is written.
			if (_contentDisposition==ContentDisposition.Attachment)
				response.setHeader("Content-Disposition", "attachment; filename=" + _fileName);  
			else 
				if (_contentDisposition==ContentDisposition.Inline)
					response.setHeader("Content-Disposition", "inline; filename=" + _fileName);
				else
					throw new RuntimeException("El _contentDisposition no es válido:"+_contentDisposition);
			//El primero descarga, el segundo se muestra en el navegador
			response.setContentType("application/pdf");
			// The length comes from the array, so a null array fails here with a
			// NullPointerException rather than the IOException wrap below.
			response.setContentLength(_bytesPDF.length);
			response.getOutputStream().write(_bytesPDF);
			response.getOutputStream().flush();
		} catch (java.io.IOException ex) {
			throw new RuntimeException("Falló al generar el PDF:"+_fileName,ex);
		}
	}
	
	
}
