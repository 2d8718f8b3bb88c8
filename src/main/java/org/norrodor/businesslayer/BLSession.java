package org.norrodor.businesslayer;

import org.norrodor.businesslayer.dictionary.BusinessDictionary;
import org.norrodor.businesslayer.dictionary.DefTable;

/**
 * Métodos de sesión de la BusinessLayer (la sesión del hilo actual).
 */
public class BLSession {

	private static ThreadLocal<BLSystem> _local = new ThreadLocal<BLSystem>();

	static void activate(BLSystem blSystem) {
		_local.set(blSystem);
	}

	static void deactivate() {
		_local.set(null);
	}

	//----------------------------------------
	// Métodos
	//----------------------------------------

	public static BusinessDictionary getDictionary() {
		if (_local.get()==null)
			throw new RuntimeException("No hay ninguna sesión de la BusinessLayer activa en el hilo");
		return _local.get().getDictionary();
	}

	public static BLConnection getConnection() {
		return new BLConnection();
	}

	/**
	 * Crea un <code>Record</code> de la tabla indicada: de la clase RecordFQCN de la tabla
	 * (con constructor sin argumentos) o, si no tiene, de la clase <code>Record</code>.
	 * 
	 * @param recordName Nombre de la tabla en el diccionario de negocio.
	 */
	public static Record createRecord(String recordName) {
		DefTable defTable=getDictionary().getDefTables().getDefTable(recordName);
		if (defTable==null)
			throw new RuntimeException("No existe en el diccionario de negocio la tabla '"+recordName+"'");
		Record record;
		if (defTable.getRecordFQCN()==null) {
			record=new Record();
		} else {
			try {
				record=(Record) Class.forName(defTable.getRecordFQCN()).newInstance();
			} catch (Exception ex) {
				throw new RuntimeException("No existe la clase o no extiende de Record '"+defTable.getRecordFQCN()+"'", ex);
			}
		}
		record.init(defTable);
		return record;
	}
}
