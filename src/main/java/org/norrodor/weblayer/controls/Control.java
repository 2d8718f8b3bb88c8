/*
 * Contract for components that produce HTML, JavaScript and CSS output.
 */
package org.norrodor.weblayer.controls;

import java.io.PrintWriter;

public interface Control
{
	public String toHTML();
	public void renderJavaScript(PrintWriter out);
	public void renderCSS(PrintWriter out);
}
