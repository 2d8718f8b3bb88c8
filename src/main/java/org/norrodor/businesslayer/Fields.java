package org.norrodor.businesslayer;

import org.norrodor.businesslayer.dictionary.DefColumn;
import org.norrodor.businesslayer.dictionary.DefColumns;
import org.norrodor.datalayer.DLConvert;
import org.norrodor.datalayer.DLSession;
import org.norrodor.datalayer.Parameter;
import org.norrodor.datalayer.Parameters;
import org.norrodor.datalayer.RecordSet;

/**
 * Campos de un <code>Record</code>, en el orden de las columnas de su tabla:
 * valor actual y valor original (el último leído o escrito en la base de datos).
 */
public class Fields {

	private DefColumns _defColumns;
	private Object[] _values;
	private Object[] _originalValues;

	Fields(DefColumns defColumns) {
		_defColumns=defColumns;
		_values=new Object[defColumns.size()];
		_originalValues=new Object[defColumns.size()];
	}

	public int size() {
		return _values.length;
	}

	public DefColumn getDefColumn(int index) {
		return _defColumns.getDefColumn(index);
	}

	public Object getValue(int index) {
		return _values[index];
	}

	public Object getValue(String columnName) {
		return _values[getIndex(columnName)];
	}

	public Object getOriginalValue(int index) {
		return _originalValues[index];
	}

	/**
	 * Establece el valor de un campo, convertido al tipo de datos de su columna
	 * (los valores de columnas BLOB son <code>Blob</code>).
	 */
	public void setValue(int index, Object value) {
		_values[index]=DLConvert.getObjectFromLegacyObject(value, getDefColumn(index).getDataType());
	}

	public void setValue(String columnName, Object value) {
		setValue(getIndex(columnName), value);
	}

	/**
	 * Descripción del valor de un campo: resultado de la SQLDescription de su columna con el valor
	 * como único parámetro (columna 1 de la primera fila, o la 0 si sólo tiene una).
	 * Nulo si la columna no tiene SQLDescription, si el valor es nulo o si no hay filas.
	 */
	public Object getDescription(int index) {
		String sqlDescription=getDefColumn(index).getSqlDescription();
		if ((sqlDescription==null) || (sqlDescription.trim().equals("")) || (_values[index]==null))
			return null;
		Parameters parameters=new Parameters();
		parameters.addParameter(new Parameter(_values[index]));
		RecordSet rst=DLSession.getConnection().executeQuery(sqlDescription, parameters);
		try {
			if (!rst.next())
				return null;
			return rst.getObject((rst.getColumnCount()>1) ? 1 : 0);
		} finally {
			rst.close();
		}
	}

	//Los valores actuales pasan a ser los originales
	void accept() {
		_originalValues=_values.clone();
	}

	//Los valores originales vuelven a ser los actuales
	void restore() {
		_values=_originalValues.clone();
	}

	private int getIndex(String columnName) {
		for (int i=0;i<size();i++) {
			if (getDefColumn(i).getColumnName().equalsIgnoreCase(columnName))
				return i;
		}
		throw new RuntimeException("No existe la columna '"+columnName+"'");
	}
}
