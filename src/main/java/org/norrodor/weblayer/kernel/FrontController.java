/*
 * Routes each GET or POST to one of three dispatchers by the first path segment after the context
 * path, then renders the View that dispatcher returns. Routing, request building, execution and
 * rendering run in that order, and a null at any step stops the request with a RuntimeException.
 */
package org.norrodor.weblayer.kernel;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.norrodor.weblayer.View;
import org.norrodor.weblayer.kernel.dispatchers.common.DispatcherCommon;
import org.norrodor.weblayer.kernel.dispatchers.controllers.DispatcherController;
import org.norrodor.weblayer.kernel.dispatchers.controls.DispatcherControls;

public class FrontController extends HttpServlet
{
	private Dispatchers _dispatchers;
	
	public void init() throws ServletException
	{
		// Keys are first path segments, so with context /app a URI such as /app/controls/x reaches
		// the controls dispatcher.
		_dispatchers = new Dispatchers();
		
		_dispatchers.addDispatcher("controls", new DispatcherControls());
		_dispatchers.addDispatcher("common", new DispatcherCommon());
		_dispatchers.addDispatcher("controller", new DispatcherController());
	}
	
	public void doGet(HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws ServletException, IOException
	{
		Request request;
		
		request = null;
		try
		{
			Dispatcher dispatcher;
			
			dispatcher = null;
			dispatcher = getDispatcher(httpRequest);
			if (dispatcher == null) throw new RuntimeException("El dispather no puede estar a null");
				
				request = dispatcher.getRequest(httpRequest);
			if (request == null) throw new RuntimeException("La request no puede estar a null");
			
			View view;
			
			view = dispatcher.executeRequest(request);
			if (view == null) throw new RuntimeException("La vista no puede estar a null");
			
			view.render(getServletContext(), httpRequest, httpResponse);
		}
		catch (RuntimeException rex)
		{
			// Runtime exceptions propagate unchanged; checked ones, such as those from rendering,
			// are wrapped in ServletException.
			throw rex;
		}
		catch (Exception ex)
		{
			throw new ServletException(ex);
		}
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// POST is handled exactly like GET.
		doGet(request, response);
	}
	
	private Dispatcher getDispatcher(HttpServletRequest httpServletRequest)
	{
		String relativeURI;
		
		// Strips the context path, e.g. URI /app/common/x with context /app gives /common/x.
		relativeURI = httpServletRequest.getRequestURI().substring(httpServletRequest.getContextPath().length());
		
		int index;
		
		index = relativeURI.indexOf("/");
		String primer_segmento;
		// With no slash at all the whole string is the key, so an empty path yields an empty key
		// and no dispatcher; with text before the first slash, that text is used.
		if (index == -1)
			primer_segmento = relativeURI;
		else if (index > 0)
			primer_segmento = relativeURI.substring(0, index);
		else if (index == 0)
		{
			int second_index;
			
			// With a leading slash the segment runs to the next slash: /common/x gives
			// second_index 7 and segment common, while /common alone gives -1 and substring(1)
			// returns common.
			second_index = relativeURI.indexOf("/", 1);
			// A doubled slash gives second_index 1, which falls to the else and keeps the second
			// slash in the segment, so no slash-free key can match it.
			if (second_index > 1)
				primer_segmento = relativeURI.substring(1, second_index);
			else
				primer_segmento = relativeURI.substring(1, relativeURI.length());
		}
		else
			throw new RuntimeException("Error de lógica");
		
		Dispatcher dispatcher;
		
		dispatcher = _dispatchers.getDispatcher(primer_segmento);
		if (dispatcher == null)
		{
			StringBuffer sb;
			
			sb = new StringBuffer();
			// The error lists every registered key, one per line, in the map's iteration order.
			for (Iterator it = _dispatchers.keySet().iterator(); it.hasNext();)
			{
				sb.append((String)it.next());
				sb.append("\n");
			}
			
			throw new RuntimeException("La petición "+httpServletRequest.getRequestURI()+" no puede ser procesada. Debe empezar por:\n"+sb.toString());
		}
		return dispatcher;
	}
}
