/*
 * Passes the web query through unchanged as the data-layer command, and logs a warning through the
 * data-layer logger each time an instance is created.
 */
package org.norrodor.weblayer.webconnections;

import org.norrodor.datalayer.DLSession;
import org.norrodor.datalayer.Parameters;
import org.norrodor.weblayer.WebConnection;

public class WebConnectionImplFullAccess implements WebConnection {

	public WebConnectionImplFullAccess(){
		DLSession.getLogger().warn("Se está permitiendo el uso completo a la base de datos desde la Web.Uso de WebConnectionFullAccess");
	}
	@Override
	public String getDLCommandFromWLCommand(String webQueryCommand, Parameters params) {
		return webQueryCommand;
	}

}
