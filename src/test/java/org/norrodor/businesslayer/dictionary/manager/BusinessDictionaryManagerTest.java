/*
 * Checks that BusinessDictionaryManager.checkTables finds each kind of mismatch between the
 * business dictionary and the database schema, and that solving every conflict leaves none. The
 * setup makes tables CT and CT_Extra, then dictionary rows with their own spelling ('ct', 'ID'), a
 * column Ghost missing from CT and a table CT_Gone missing from the database. conflicts() reruns
 * the check each time it is called, so results reflect the latest state.
 */
package org.norrodor.businesslayer.dictionary.manager;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Test;
import org.norrodor.businesslayer.BLSession;
import org.norrodor.businesslayer.BLTestSystem;
import org.norrodor.businesslayer.dictionary.DefColumn;
import org.norrodor.businesslayer.dictionary.DefColumns;
import org.norrodor.datalayer.DataType;

public class BusinessDictionaryManagerTest {
	/**
	 * Names in upper case; conflicts() upper-cases each table name before the lookup, so 'ct' and
	 * 'CT_Gone' still match and other tables in the shared database are ignored.
	 */
	private static final List<String> TABLES = Arrays.asList("CT", "CT_GONE", "CT_EXTRA", "BL_DEFTABLE");

	//Conflictos de las tablas de la prueba, por "tipo tabla.columna"
	private static Map<String, Conflict> conflicts() {
		Map<String, Conflict> conflicts = new TreeMap<String, Conflict>();
		for (Conflict conflict : BusinessDictionaryManager.checkTables()) {
			// The dictionary name is preferred; the database name is used when only the database
			// side exists, e.g. CT_Extra. Table-level conflicts have no column, so their key ends
			// in ".null".
			String table = (conflict.getDictionaryTableName() != null) ? conflict.getDictionaryTableName() : conflict.getDataBaseTableName();
			String column = (conflict.getDictionaryColumnName() != null) ? conflict.getDictionaryColumnName() : conflict.getDataBaseColumnName();
			if (TABLES.contains(table.toUpperCase()))
				conflicts.put(conflict.getConflictType() + " " + table + "." + column, conflict);
		}
		return conflicts;
	}

	@Test
	public void conflictsAreFoundAndSolved() throws Exception {
		BLTestSystem.start("CREATE TABLE CT(Id INT PRIMARY KEY, Amount INT, Extra VARCHAR(30))",
		                   "CREATE TABLE CT_Extra(Code VARCHAR(10) PRIMARY KEY, Qty BIGINT)",
		                   "INSERT INTO BL_DefTable(TableName, Caption) VALUES ('ct', 'CT'), ('CT_Gone', 'Gone')",
		                   "INSERT INTO BL_DefColumn(TableName, ColumnName, ColumnIndex, DataType, PrimaryKey) VALUES "
		                   + "('ct', 'ID', 0, 3, TRUE), ('ct', 'Amount', 1, 0, FALSE), ('ct', 'Ghost', 2, 0, FALSE), ('CT_Gone', 'X', 0, 0, TRUE)");
		// Dictionary names keep their spelling ('ct.Ghost') and database names keep H2's, since
		// the database does not upper-case them. ID against Id gives no conflict, so columns match
		// regardless of case.
		assertEquals(new TreeSet<String>(Arrays.asList("TABLE_NOT_IN_DATABASE CT_Gone.null", "TABLE_NOT_IN_DICTIONARY CT_Extra.null",
		                                               "COLUMN_NOT_IN_DATABASE ct.Ghost", "COLUMN_NOT_IN_DICTIONARY ct.Extra", "DIFFERENT_DATATYPE ct.Amount")),
		             conflicts().keySet());

		for (Conflict conflict : conflicts().values())
			conflict.solve();
		// The dictionary in BLSession was loaded before the fixes, so it must be reloaded before
		// checking again.
		BLTestSystem.reloadDictionary();
		assertEquals(new TreeSet<String>(), conflicts().keySet());

		DefColumns ct = BLSession.getDictionary().getDefTables().getDefTable("CT").getDefColumns();
		// The added Extra column goes after the existing ones, at index 2, and ID keeps its
		// dictionary spelling.
		assertEquals(Arrays.asList("ID", "Amount", "Extra"), Arrays.asList(ct.get(0).getColumnName(), ct.get(1).getColumnName(), ct.get(2).getColumnName()));
		assertEquals(DataType.DT_INT, ct.getDefColumn("Amount").getDataType());
		DefColumn code = BLSession.getDictionary().getDefTables().getDefTable("CT_EXTRA").getDefColumns().getDefColumn(0);
		// A table added from the database gets its key, its length from VARCHAR(10), a string type
		// and its column name as caption.
		assertEquals(Arrays.asList("Code", true, 10, DataType.DT_STRING, "Code"),
		             Arrays.asList(code.getColumnName(), code.isPrimaryKey(), code.getLength(), code.getDataType(), code.getCaption()));
		// Solving TABLE_NOT_IN_DATABASE removes the table from the dictionary.
		assertEquals(null, BLSession.getDictionary().getDefTables().getDefTable("CT_Gone"));
	}
}
