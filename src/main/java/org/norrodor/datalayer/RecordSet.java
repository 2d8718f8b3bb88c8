package org.norrodor.datalayer;

/**
 * Resultado de una consulta. El cursor empieza antes de la primera fila; las columnas empiezan en 0.
 */
public interface RecordSet {

	boolean next();

	int getColumnCount();

	String getColumnName(int column);

	DataType getDataType(int column);

	Object getObject(int column);

	/**
	 * El valor como texto ISO (DLConvert); null da "".
	 */
	String getString(int column);

	void close();
}
