package org.norrodor.businesslayer;

import org.norrodor.datalayer.Parameters;

/**
 * Conexión de la BusinessLayer que traduce sus comandos de negocio a comandos de la DataLayer.
 * Se instancia a partir de la clase de un <code>DefKernelBusinessConnection</code> (constructor sin argumentos);
 * sus parámetros se cargan como propiedades.
 */
public interface KernelBusinessConnection {
	/**
	 * Obtiene el comando de la DataLayer, dado un comando de negocio.
	 * @param businessCommand
	 * @param parameters
	 * @return
	 */
	String getDLCommandFromBLCommand(String businessCommand, Parameters parameters);
}
