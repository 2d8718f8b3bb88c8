package org.norrodor.weblayer;

import org.norrodor.datalayer.Parameters;

/**
 * Conexión de la WebLayer que traduce sus comandos a comandos de la DataLayer.
 *
 */
public interface WebConnection {
	/**
	 * Obtiene el nombre del Comando de la DataLayer, dado un WLCommand.
	 * @param wlCommand
	 * @param parameters 
	 * @return
	 */
	String getDLCommandFromWLCommand(String wlCommand, Parameters parameters);
}
