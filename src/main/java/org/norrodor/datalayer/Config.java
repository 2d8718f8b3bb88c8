package org.norrodor.datalayer;

/**
 * Valores de configuración de la tabla DL_Config (Name, DataValue, DataType) de la conexión por defecto.
 */
public class Config {
	private final Connection _connection;

	Config(Connection connection) {
		_connection = connection;
	}

	/**
	 * El DataValue de la fila convertido a su DataType (ordinal), o defaultValue si no hay fila. Se lee en cada llamada.
	 */
	public Object getValue(String name, Object defaultValue) {
		Parameters parameters = new Parameters();
		parameters.addParameter(new Parameter(name));
		RecordSet rst = _connection.executeQuery("SELECT DataValue, DataType FROM DL_Config WHERE Name=?", parameters);
		if (!rst.next())
			return defaultValue;
		return DLConvert.getObjectFromISOString(rst.getString(0), DataType.toDataTypeFromInt(((Number) rst.getObject(1)).intValue()));
	}
}
