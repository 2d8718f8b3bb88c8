/*
 * Sends each DataLayer command to a KernelConnectionFactory chosen by name. execute strips a
 * leading "(NAME)" prefix, looks up the factory in the map given at construction, and applies a
 * query or update lambda to the rest of the SQL. Query results come back as raw data: executeQuery
 * wraps them in a RecordSet, and executePageableQuery returns them directly after setting the page
 * size. An unknown name throws.
 */
package org.norrodor.datalayer;

import java.util.Map;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.norrodor.datalayer.kernel.KernelConnectionFactory;
import org.norrodor.datalayer.kernel.impl.connection.KernelPageableRecordSetImplRawData;
import org.norrodor.datalayer.kernel.impl.connection.KernelRecordSetImplRawData;

/**
 * Connection que reparte los comandos entre las conexiones del kernel por su prefijo "(NOMBRE)".
 */
class ConnectionImpl implements Connection {
	/**
	 * Matches optional whitespace, then a name in parentheses with no parentheses or whitespace
	 * inside, then the rest of the command. DOTALL lets the rest span several lines. For example,
	 * "(DICTIONARY)SELECT 1" gives "DICTIONARY" and "SELECT 1".
	 */
	private static final Pattern PREFIX = Pattern.compile("\\s*\\(([^()\\s]+)\\)(.*)", Pattern.DOTALL);

	private final Map<String, KernelConnectionFactory> _kernelConnectionFactories;

	ConnectionImpl(Map<String, KernelConnectionFactory> kernelConnectionFactories) {
		_kernelConnectionFactories = kernelConnectionFactories;
	}

	public RecordSet executeQuery(String command) {
		return executeQuery(command, null);
	}

	public RecordSet executeQuery(String command, Parameters parameters) {
		return executeQuery(executeRawQuery(command, parameters));
	}

	public PageableRecordSet executePageableQuery(String command, Parameters parameters, int pageSize) {
		KernelPageableRecordSetImplRawData rawData = executeRawQuery(command, parameters);
		// The raw data object itself is returned as the PageableRecordSet.
		rawData.setPageSize(pageSize);
		return rawData;
	}

	public int executeUpdate(String command, Parameters parameters) {
		return execute(command, (kernelConnectionFactory, sql) -> kernelConnectionFactory.executeUpdate(sql, parameters));
	}

	public RecordSet executeQuery(KernelPageableRecordSetImplRawData rawData) {
		return new KernelRecordSetImplRawData(rawData);
	}

	public java.sql.Connection getJDBCConnection(String connectionName) {
		return getKernelConnectionFactory(connectionName).getJDBCConnection();
	}

	private KernelPageableRecordSetImplRawData executeRawQuery(String command, Parameters parameters) {
		return execute(command, (kernelConnectionFactory, sql) -> kernelConnectionFactory.executeQuery(sql, parameters));
	}

	/**
	 * Ejecuta el comando, sin su prefijo "(NOMBRE)", en la conexión del kernel de ese nombre (o en la de por defecto).
	 */
	private <T> T execute(String command, BiFunction<KernelConnectionFactory, String, T> execution) {
		Matcher matcher = PREFIX.matcher(command);
		if (matcher.matches())
			return execution.apply(getKernelConnectionFactory(matcher.group(1)), matcher.group(2));
		// Without a prefix the whole command goes to the default connection. A malformed prefix
		// such as "( X )" does not match and is sent unchanged.
		return execution.apply(getKernelConnectionFactory(null), command);
	}

	private KernelConnectionFactory getKernelConnectionFactory(String connectionName) {
		if (connectionName == null)
			connectionName = DEFAULT_CONNECTION_NAME;
		KernelConnectionFactory kernelConnectionFactory = _kernelConnectionFactories.get(connectionName);
		// The name must be a key of the map given at construction.
		if (kernelConnectionFactory == null)
			throw new RuntimeException("No existe la conexión '" + connectionName + "'");
		return kernelConnectionFactory;
	}
}
