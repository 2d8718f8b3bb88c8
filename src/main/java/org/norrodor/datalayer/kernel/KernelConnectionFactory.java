package org.norrodor.datalayer.kernel;

import org.norrodor.datalayer.Parameters;
import org.norrodor.datalayer.kernel.impl.connection.KernelPageableRecordSetImplRawData;

/**
 * Conexión del kernel con un nombre (DefKernelConnectionFactory): ejecuta los comandos sin el prefijo "(NOMBRE)".
 * Se crea con su constructor sin argumentos y recibe los parámetros de su definición como propiedades (BeanUtil).
 */
public interface KernelConnectionFactory {

	/**
	 * Ejecuta la consulta y devuelve todas sus filas en memoria.
	 */
	KernelPageableRecordSetImplRawData executeQuery(String command, Parameters parameters);

	int executeUpdate(String command, Parameters parameters);

	/**
	 * Una conexión JDBC nueva, que cierra quien la pide.
	 */
	java.sql.Connection getJDBCConnection();
}
