package org.norrodor.datalayer;

import org.norrodor.datalayer.kernel.impl.connection.KernelPageableRecordSetImplRawData;

/**
 * Ejecuta los comandos de la DataLayer: SQL con parámetros "?", que puede empezar por "(NOMBRE)"
 * para ejecutarse en la conexión del kernel de ese nombre; sin prefijo se ejecuta en DEFAULT_CONNECTION_NAME.
 */
public interface Connection {
	String DEFAULT_CONNECTION_NAME = "DATOS";

	RecordSet executeQuery(String command);

	RecordSet executeQuery(String command, Parameters parameters);

	/**
	 * Ejecuta la consulta y devuelve sus filas en páginas de pageSize filas.
	 */
	PageableRecordSet executePageableQuery(String command, Parameters parameters, int pageSize);

	/**
	 * INSERT, UPDATE, DELETE o DDL (autocommit). Devuelve el número de filas afectadas.
	 */
	int executeUpdate(String command, Parameters parameters);

	/**
	 * Un RecordSet sobre los datos en memoria.
	 */
	RecordSet executeQuery(KernelPageableRecordSetImplRawData rawData);

	/**
	 * Una conexión JDBC de la conexión del kernel de ese nombre (null es la de por defecto); la cierra quien la pide.
	 */
	java.sql.Connection getJDBCConnection(String connectionName);
}
