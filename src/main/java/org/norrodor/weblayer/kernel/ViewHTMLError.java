/*
 * Renders an exception as an HTML error page, or as an HTML fragment appended to output already
 * committed to the client. It shows the escaped toString of the request, or a notice when none was
 * obtained, then the exception's stack trace in the layout of Throwable.printStackTrace. Both the
 * getCause and the ServletException.getRootCause chains are followed recursively, and every piece
 * of text from the exception or request passes through escapeHTML. If rendering itself fails, both
 * exceptions are printed to standard output instead.
 */
package org.norrodor.weblayer.kernel;

import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.norrodor.weblayer.View;

public class ViewHTMLError implements View
{
	Exception _ex;
	Request   _request;
	
	/**
	 * The request may be null when the failure happened before one was built.
	 */
	public ViewHTMLError(Exception ex, Request request)
	{
		_ex      = ex;
		_request = request;
	}
	
    @Override
    public void render(ServletContext sc, HttpServletRequest request, HttpServletResponse response)
    {
    	try
    	{
			// Set before getWriter, since a character encoding set afterwards does not affect the
			// writer.
			response.setCharacterEncoding("UTF-8");
    		
    		PrintWriter out;
    		
        	out = response.getWriter();
        	// Once committed, headers can no longer be changed, so only the message and trace are
        	// appended to the output already sent.
        	if (response.isCommitted() == false)
        	{
	            response.setContentType("text/html");
	            // These headers keep browsers and proxies from caching the error page.
	            response.setHeader("Expires", "0");
	            response.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");
	            response.addHeader("Cache-Control", "post-check=0, pre-check=0");
	            response.setHeader("Pragma", "no-cache");
	            
	            out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
	            out.println("<HTML>");
	            out.println("  <HEAD>");
	            out.println("    <TITLE>Error</TITLE>");
	            out.println("  </HEAD>");
	            out.println("  <BODY style='font-family: Verdana,Arial,Helvetica,sans-serif; font-size: 12px;'>");
	            out.println("  <strong>No ha sido posible completar la petición:</strong><br>");
	            if (_request != null)
	            	out.println(escapeHTML(_request.toString())+"<br>");
	            else
	            	out.println("!La petición aun no había sigo obtenida¡<br>");
	            out.println("<br>");
	            out.println("  <strong>Se ha producido la siguiente excepción:</strong><br>");
	            printStackTraceHTML(null, _ex, out);
	            out.println("  </BODY>");
	            out.println("</HTML>");
        	}
        	else
        	{
	            out.println("  <strong>No ha sido posible completar la petición:</strong><br>");
	            if (_request != null)
	            	out.println(escapeHTML(_request.toString())+"<br>");
	            else
	            	out.println("!La petición aun no había sigo obtenida¡<br>");
	            out.println("<br>");
	            out.println("  <strong>Se ha producido la siguiente excepción:</strong><br>");
	            printStackTraceHTML(null, _ex, out);
        	}
    	}
    	catch (Exception ex)
    	{
    		// Falls back to standard output, printing the rendering failure and then the original
    		// exception.
    		System.out.print("Falló al generar la página de error");
    		ex.printStackTrace();
    		System.out.print("Error del que se deseaba informar:");
    		_ex.printStackTrace();
    	}
    }
    /**
     * For a cause, steInicial is the parent's second frame, and the child's frames print until one
     * equals it, after which the rest is summarized. E.g. a cause with 10 frames matching at index
     * 6 prints 6 frames and "... 4 more", and print stays false for the remaining frames.
     */
    private void printStackTraceHTML(Throwable throwableParent, Throwable throwable, PrintWriter out)
    {
        StackTraceElement steInicial;
        
        steInicial = null;
        
    	if (throwableParent != null)
    	{
    		out.print("Caused by: ");
    		if (throwableParent.getStackTrace() != null)
    			if (throwableParent.getStackTrace().length >= 2)
    				steInicial = throwableParent.getStackTrace()[1];
    	}
    	out.println(escapeHTML(throwable.getClass().getName()) + ":" + escapeHTML(throwable.getLocalizedMessage()) + "<br>");
    	
		boolean print;
		StackTraceElement[] ste;
		
		ste = throwable.getStackTrace();
		print = true;
        for (int i = 0; i < ste.length; i++)
        {
        	if ((steInicial != null) && (equalStackTraceElement(steInicial, ste[i]) == true))
        	{
        		print = false;
        		out.println("&nbsp;&nbsp;&nbsp;&nbsp;... " + (ste.length - i) + " more<br>");
        	}
        	
        	if (print == true)
        	{
        		out.println("&nbsp;&nbsp;&nbsp;&nbsp;at&nbsp;" +
        			escapeHTML(ste[i].getClassName() + "." + ste[i].getMethodName() + "(" + ste[i].getFileName() + ":" + ste[i].getLineNumber() + ")") + "<br>");
        	}
        }
    	
        Throwable throwableCause;
        
        throwableCause = throwable.getCause();
        if (throwableCause != null)
        {
	        // The identity check stops recursion for a throwable that reports itself as its own
	        // cause.
	        if (throwableCause != throwable)
	        {
	        	printStackTraceHTML(throwable, throwableCause, out);
	        }
        }
        
        ServletException se;
        
        // A ServletException's root cause is printed as a further "Caused by" chain, with the same
        // self-reference guard.
        if (throwable instanceof ServletException)
        {
        	se = (ServletException)throwable;
        	
	        Throwable rootCause;
	        
	        rootCause = se.getRootCause();
	        if (rootCause != null)
	        {
		        if (rootCause != se)
		        {
		        	printStackTraceHTML(throwable, rootCause, out);
		        }
	        }
        }
    }
    
    private String escapeHTML(String text)
    {
    	// A null text becomes the literal null, as string concatenation would print it; e.g. a<b
    	// becomes a&lt;b.
    	if (text == null)
    		return "null";
    	
    	StringBuilder sb;
    	
    	sb = new StringBuilder(text.length());
    	for (int i = 0; i < text.length(); i++)
    	{
    		char c = text.charAt(i);
    		switch (c)
    		{
    			case '&':  sb.append("&amp;");  break;
    			case '<':  sb.append("&lt;");   break;
    			case '>':  sb.append("&gt;");   break;
    			case '"':  sb.append("&quot;"); break;
    			case '\'': sb.append("&#39;");  break;
    			default:   sb.append(c);
    		}
    	}
    	return sb.toString();
    }
    
    /**
     * Null-safe comparison: two nulls match, one null never matches, and otherwise
     * StackTraceElement.equals decides.
     */
    private boolean equalStackTraceElement(StackTraceElement ste1, StackTraceElement ste2)
    {
    	if (isEqualObject(ste1, ste2) == true)
    		return true;
    	else
    		return false;
    }
    
    private boolean isEqualObject(Object obj1, Object obj2)
    {
        if (obj1 == null && obj2 == null)
        {
        	return true;
        }
        else
        {
        	if (obj1 == null && obj2 != null)
        	{
        		return false;
        	}
        	else
        	{
        		if (obj1 != null && obj2 == null)
        		{
        			return false;
        		}
        		else
        		{
        			if (obj1 != null && obj2 != null)
        			{
        				if (obj1.equals(obj2) == true)
        					return true;
        				else
        					return false;
        				
        			}
        			else
        				throw new RuntimeException("Error de lógica");
        		}
        	}
        }
    }
}
