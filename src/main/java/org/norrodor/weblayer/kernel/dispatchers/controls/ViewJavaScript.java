/*
 * A view that renders the controls obtained from WLSession as JavaScript.
 */
package org.norrodor.weblayer.kernel.dispatchers.controls;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.norrodor.weblayer.View;
import org.norrodor.weblayer.WLSession;

public class ViewJavaScript implements View {

	/**
	 * None of the three arguments is read; all output is delegated to the controls object.
	 */
	public void render(ServletContext sc,HttpServletRequest request,HttpServletResponse response) {
		WLSession.getControls().renderJavaScript();
	}

}
