package org.norrodor.weblayer.controls;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * Contributes only its script. It has no CSS and no HTML of its own.
 */
public class PopupMenu implements Control {

	// Constructores.
	PopupMenu() {
	}

	/**
	 * Renderiza los estilos CSS particulares de esta clase
	 */
	public void renderCSS(PrintWriter out) {
	}

	/**
	 * Renderiza los métodos JavaScript pertenecientes a esta clase
	 */
	public void renderJavaScript(PrintWriter out) {

		try {

			String path = PopupMenu.class.getPackage().getName().replace(".",
					"/");
			// The resource name follows the class simple name: javascript/PopupMenu.js next to
			// this package.
			String fullPathGlobasJS = path + "/javascript/"
					+ PopupMenu.class.getSimpleName() + ".js";
			ClassLoader cl = Controls.class.getClassLoader();
			if (cl == null) {
				ClassLoader.getSystemResourceAsStream(fullPathGlobasJS);
			}
			InputStream is = cl.getResourceAsStream(fullPathGlobasJS);
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"ISO-8859-1"));
			String line;
			while ((line = br.readLine()) != null) {
				out.println(line);
			}
			br.close();

		} catch (RuntimeException rex) {
			throw rex;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}

	}

	/**
	 * Devuelve el estado de este objeto en formato HTML
	 */
	public String toHTML() {

		// Always returns an empty string.
		StringBuffer sb = new StringBuffer();
		return sb.toString();
	}

}
