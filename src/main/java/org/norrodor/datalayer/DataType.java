package org.norrodor.datalayer;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Date;

/**
 * Tipos de datos de la DataLayer. El ordinal es el valor que viaja (XML, JavaScript).
 * Cada tipo lleva las clases Java que le corresponden.
 */
public enum DataType {
	DT_STRING(MetaType.STRING, String.class),
	DT_BOOLEAN(MetaType.BOOLEAN, Boolean.class, boolean.class),
	DT_BYTE(MetaType.NUMBER, Byte.class, byte.class),
	DT_INT(MetaType.NUMBER, Integer.class, int.class),
	DT_LONG(MetaType.NUMBER, Long.class, long.class),
	DT_FLOAT(MetaType.NUMBER, Float.class, float.class),
	DT_DOUBLE(MetaType.NUMBER, Double.class, double.class),
	DT_BIGDECIMAL(MetaType.NUMBER, BigDecimal.class),
	DT_DATE(MetaType.DATE),
	DT_DATETIME(MetaType.DATE, Date.class),
	DT_CLOB(MetaType.LOB, Clob.class),
	DT_BLOB(MetaType.LOB, Blob.class);

	private final MetaType _metaType;
	private final Class<?>[] _javaTypes;

	private DataType(MetaType metaType, Class<?>... javaTypes) {
		_metaType = metaType;
		_javaTypes = javaTypes;
	}

	public MetaType getMetaType() {
		return _metaType;
	}

	/**
	 * true si el tipo Java tiene un DataType (ver toDataTypeFromJavaType).
	 */
	public static boolean isJavaTypeCompatibleWithDataType(Class<?> javaType) {
		return toDataTypeFromJavaType(javaType) != null;
	}

	/**
	 * DataType de un tipo Java (también los primitivos; java.util.Date es DT_DATETIME), o null si no tiene.
	 */
	public static DataType toDataTypeFromJavaType(Class<?> javaType) {
		for (DataType dataType : values())
			for (Class<?> type : dataType._javaTypes)
				if (type.isAssignableFrom(javaType))
					return dataType;
		return null;
	}

	/**
	 * DataType de su ordinal.
	 */
	public static DataType toDataTypeFromInt(int value) {
		return values()[value];
	}

	/**
	 * DataType de un tipo java.sql.Types; los tipos sin correspondencia se leen como DT_STRING.
	 */
	public static DataType toDataTypeFromSQLType(int sqlType) {
		switch (sqlType) {
		case Types.BOOLEAN: case Types.BIT: return DT_BOOLEAN;
		case Types.TINYINT: return DT_BYTE;
		case Types.SMALLINT: case Types.INTEGER: return DT_INT;
		case Types.BIGINT: return DT_LONG;
		case Types.REAL: return DT_FLOAT;
		case Types.FLOAT: case Types.DOUBLE: return DT_DOUBLE;
		case Types.DECIMAL: case Types.NUMERIC: return DT_BIGDECIMAL;
		case Types.DATE: return DT_DATE;
		case Types.TIMESTAMP: case Types.TIME: return DT_DATETIME;
		case Types.CLOB: case Types.NCLOB: return DT_CLOB;
		case Types.BLOB: case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: return DT_BLOB;
		default: return DT_STRING;
		}
	}
}
