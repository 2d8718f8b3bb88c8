package org.norrodor.datalayer.kernel.impl.connection;

import java.util.ArrayList;
import java.util.List;

import org.norrodor.datalayer.DLConvert;
import org.norrodor.datalayer.DataType;
import org.norrodor.datalayer.RecordSet;

/**
 * RecordSet con las columnas y las filas en memoria.
 */
public class KernelRecordSetImplRawData implements RecordSet {
	private final List<String> _columnNames;
	private final List<DataType> _dataTypes;
	protected final List<List<?>> _rows;
	/** Fila actual; -1 es antes de la primera. */
	protected int _row = -1;

	public KernelRecordSetImplRawData() {
		_columnNames = new ArrayList<String>();
		_dataTypes = new ArrayList<DataType>();
		_rows = new ArrayList<List<?>>();
	}

	/**
	 * Otro RecordSet sobre los mismos datos, con su propio cursor.
	 */
	public KernelRecordSetImplRawData(KernelRecordSetImplRawData rawData) {
		_columnNames = rawData._columnNames;
		_dataTypes = rawData._dataTypes;
		_rows = rawData._rows;
	}

	public void addColumn(String name, DataType dataType) {
		_columnNames.add(name);
		_dataTypes.add(dataType);
	}

	/**
	 * Añade una fila: los valores por orden de columna.
	 */
	public void addRow(List<?> row) {
		_rows.add(row);
	}

	public boolean next() {
		if (_row < _rows.size())
			_row++;
		return _row < _rows.size();
	}

	public int getColumnCount() {
		return _columnNames.size();
	}

	public String getColumnName(int column) {
		return _columnNames.get(column);
	}

	public DataType getDataType(int column) {
		return _dataTypes.get(column);
	}

	public Object getObject(int column) {
		return _rows.get(_row).get(column);
	}

	public String getString(int column) {
		return DLConvert.getISOStringFromObject(getObject(column), getDataType(column));
	}

	public void close() {
	}
}
