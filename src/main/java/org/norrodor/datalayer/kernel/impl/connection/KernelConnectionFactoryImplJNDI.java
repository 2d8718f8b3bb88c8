/*
 * Implements a kernel connection over a JDBC DataSource looked up in JNDI under java:comp/env. The
 * dataSourceName property must be set before any call. Every executeQuery and executeUpdate looks
 * the DataSource up again, opens a fresh connection, binds parameters through prepareStatement,
 * and closes everything with try-with-resources. Queries are read fully into memory, with column
 * types taken from the SQL metadata and each value passed through DLConvert.
 */
package org.norrodor.datalayer.kernel.impl.connection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.norrodor.datalayer.Blob;
import org.norrodor.datalayer.DLConvert;
import org.norrodor.datalayer.DataType;
import org.norrodor.datalayer.Parameters;
import org.norrodor.datalayer.kernel.KernelConnectionFactory;

/**
 * Conexión del kernel a un DataSource JDBC de JNDI ("java:comp/env/" + dataSourceName).
 * Los comandos son SQL con parámetros "?"; cada comando usa su propia conexión JDBC (autocommit).
 */
public class KernelConnectionFactoryImplJNDI implements KernelConnectionFactory {
	private String _dataSourceName;

	public String getDataSourceName() {
		return _dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		_dataSourceName = dataSourceName;
	}

	/**
	 * The name is appended to the prefix, so "jdbc/datos" becomes "java:comp/env/jdbc/datos". A
	 * naming failure becomes a RuntimeException.
	 */
	public static DataSource lookupDataSource(String dataSourceName) {
		try {
			return (DataSource) new InitialContext().lookup("java:comp/env/" + dataSourceName);
		} catch (NamingException ex) {
			throw new RuntimeException("No existe el DataSource 'java:comp/env/" + dataSourceName + "'", ex);
		}
	}

	public java.sql.Connection getJDBCConnection() {
		try {
			return lookupDataSource(_dataSourceName).getConnection();
		} catch (SQLException ex) {
			throw new RuntimeException("No se puede conectar al DataSource '" + _dataSourceName + "'", ex);
		}
	}

	/**
	 * Lee todas las filas; los valores JDBC se convierten a los tipos Java de los DataType de sus columnas.
	 */
	public KernelPageableRecordSetImplRawData executeQuery(String command, Parameters parameters) {
		// Resources close in reverse order: result set, then statement, then connection, even when
		// reading a row throws.
		try (java.sql.Connection connection = getJDBCConnection();
			 PreparedStatement statement = prepareStatement(connection, command, parameters);
			 ResultSet resultSet = statement.executeQuery()) {
			KernelPageableRecordSetImplRawData rawData = new KernelPageableRecordSetImplRawData();
			ResultSetMetaData metaData = resultSet.getMetaData();
			// JDBC columns start at 1 while rawData starts at 0, hence the i + 1 below.
			// getColumnLabel keeps SQL aliases as column names.
			for (int i = 1; i <= metaData.getColumnCount(); i++)
				rawData.addColumn(metaData.getColumnLabel(i), DataType.toDataTypeFromSQLType(metaData.getColumnType(i)));
			while (resultSet.next()) {
				List<Object> row = new ArrayList<Object>();
				for (int i = 0; i < rawData.getColumnCount(); i++) {
					DataType dataType = rawData.getDataType(i);
					// BLOB-typed columns are read as bytes, CLOB-typed columns as a string, and
					// all others as the driver's object. For example, a NUMERIC column maps to
					// DT_BIGDECIMAL and its getObject value then goes through DLConvert, while a
					// VARCHAR column falls to DT_STRING.
					Object value = (dataType == DataType.DT_BLOB) ? resultSet.getBytes(i + 1)
					             : (dataType == DataType.DT_CLOB) ? resultSet.getString(i + 1) : resultSet.getObject(i + 1);
					row.add(DLConvert.getObjectFromLegacyObject(value, dataType));
				}
				rawData.addRow(row);
			}
			return rawData;
		} catch (SQLException ex) {
			throw new RuntimeException("Error al ejecutar la consulta: " + command, ex);
		}
	}

	public int executeUpdate(String command, Parameters parameters) {
		try (java.sql.Connection connection = getJDBCConnection();
			 PreparedStatement statement = prepareStatement(connection, command, parameters)) {
			// Returns the driver's count of affected rows.
			return statement.executeUpdate();
		} catch (SQLException ex) {
			throw new RuntimeException("Error al ejecutar el comando: " + command, ex);
		}
	}

	/**
	 * Asigna los parámetros por orden (Date como Timestamp, Blob como bytes).
	 */
	private static PreparedStatement prepareStatement(java.sql.Connection connection, String command, Parameters parameters) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(command);
		// A null Parameters list binds nothing. Parameter i goes to placeholder i + 1, and a null
		// value is passed to setObject unchanged.
		for (int i = 0; (parameters != null) && (i < parameters.size()); i++) {
			Object value = parameters.getParameter(i).getValue();
			// Any java.util.Date subclass, java.sql.Date included, is bound as a Timestamp with
			// the same milliseconds.
			if (value instanceof Date)
				value = new Timestamp(((Date) value).getTime());
			else if (value instanceof Blob)
				value = ((Blob) value).getBytes();
			statement.setObject(i + 1, value);
		}
		return statement;
	}
}
