package org.norrodor.datalayer;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

/**
 * Conversiones de los valores de la DataLayer.
 * Texto ISO: booleanos "1"/"0", números como los escribe Java (BigDecimal sin exponente),
 * DT_DATE "yyyy-MM-dd", DT_DATETIME "yyyy-MM-dd HH:mm:ss", Blob en Base64 y null "".
 */
public class DLConvert {
	private static final String ISO_DATE = "yyyy-MM-dd";
	private static final String ISO_DATETIME = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Texto ISO de un valor (antes se convierte al tipo Java del DataType).
	 */
	public static String getISOStringFromObject(Object value, DataType dataType) {
		value = getObjectFromLegacyObject(value, dataType);
		if (value == null)
			return "";
		switch (dataType) {
		case DT_BOOLEAN: return ((Boolean) value) ? "1" : "0";
		case DT_BIGDECIMAL: return ((BigDecimal) value).toPlainString();
		case DT_DATE: return new SimpleDateFormat(ISO_DATE).format((Date) value);
		case DT_DATETIME: return new SimpleDateFormat(ISO_DATETIME).format((Date) value);
		case DT_BLOB: return Base64.getEncoder().encodeToString(((Blob) value).getBytes());
		default: return value.toString();
		}
	}

	/**
	 * Valor Java del texto ISO; "" es null salvo para DT_STRING.
	 */
	public static Object getObjectFromISOString(String value, DataType dataType) {
		if ((value == null) || (value.equals("") && (dataType != DataType.DT_STRING)))
			return null;
		try {
			switch (dataType) {
			case DT_BOOLEAN: return value.equals("1");
			case DT_BYTE: return Byte.valueOf(value);
			case DT_INT: return Integer.valueOf(value);
			case DT_LONG: return Long.valueOf(value);
			case DT_FLOAT: return Float.valueOf(value);
			case DT_DOUBLE: return Double.valueOf(value);
			case DT_BIGDECIMAL: return new BigDecimal(value);
			case DT_DATE: return new SimpleDateFormat(ISO_DATE).parse(value);
			case DT_DATETIME: return new SimpleDateFormat(ISO_DATETIME).parse(value);
			case DT_BLOB: return new Blob(Base64.getDecoder().decode(value));
			default: return value;
			}
		} catch (ParseException ex) {
			throw new RuntimeException("La fecha '" + value + "' no es válida para " + dataType, ex);
		}
	}

	/**
	 * Convierte cualquier valor Java (String ISO, Number, Boolean, Date, byte[]) al tipo Java del DataType.
	 * null sigue siendo null; un String en blanco es null salvo para DT_STRING y DT_CLOB.
	 */
	public static Object getObjectFromLegacyObject(Object value, DataType dataType) {
		if ((value == null) || (dataType == DataType.DT_STRING) || (dataType == DataType.DT_CLOB))
			return value == null ? null : value.toString();
		if (value instanceof String)
			return getObjectFromISOString(((String) value).trim(), dataType);
		switch (dataType) {
		case DT_BOOLEAN: return (value instanceof Boolean) ? value : ((Number) value).intValue() != 0;
		case DT_BYTE: return ((Number) value).byteValue();
		case DT_INT: return ((Number) value).intValue();
		case DT_LONG: return ((Number) value).longValue();
		case DT_FLOAT: return ((Number) value).floatValue();
		case DT_DOUBLE: return ((Number) value).doubleValue();
		case DT_BIGDECIMAL: return (value instanceof BigDecimal) ? value : new BigDecimal(value.toString());
		case DT_DATE: case DT_DATETIME: return new Date(((Date) value).getTime());
		default: return (value instanceof byte[]) ? new Blob((byte[]) value) : value;
		}
	}

	/**
	 * Texto para el usuario: fechas "dd/MM/yyyy", fechas con hora "dd/MM/yyyy HH:mm:ss",
	 * booleanos "Sí"/"No", el resto como el texto ISO.
	 */
	public static String getUserStringFromObject(Object value, DataType dataType) {
		value = getObjectFromLegacyObject(value, dataType);
		if (value == null)
			return "";
		switch (dataType) {
		case DT_BOOLEAN: return ((Boolean) value) ? "Sí" : "No";
		case DT_DATE: return new SimpleDateFormat("dd/MM/yyyy").format((Date) value);
		case DT_DATETIME: return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format((Date) value);
		default: return getISOStringFromObject(value, dataType);
		}
	}
}
