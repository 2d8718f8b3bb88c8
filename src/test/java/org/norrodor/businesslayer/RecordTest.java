/*
 * Tests Record against an RT table created in the shared H2 test database, whose dictionary rows
 * in BL_DefTable and BL_DefColumn are loaded once by BLTestSystem.start before any test runs. Each
 * test builds a record with record(), runs newRecord, read, edit, save or cancel, and checks the
 * record and the table through name(). Rows written by one test stay for the others, so each test
 * works on its own ids: 5, 1 moved to 2, 99 and 3.
 */
package org.norrodor.businesslayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.norrodor.datalayer.DLSession;
import org.norrodor.datalayer.MessageLevel;
import org.norrodor.datalayer.Messages;
import org.norrodor.datalayer.Parameter;
import org.norrodor.datalayer.Parameters;
import org.norrodor.datalayer.RecordSet;

public class RecordTest {

	@BeforeClass
	public static void setUp() throws Exception {
		// requiredSeverityBlocks depends on Id and Name having different Required values: an empty
		// Id gives an ERROR, while a blank Name only gives a WARNING.
		BLTestSystem.start("CREATE TABLE RT(Id INT PRIMARY KEY, Name VARCHAR(20), MaxValue VARCHAR(20))",
		                   "INSERT INTO RT VALUES (1, 'uno', NULL), (3, 'tres', 'x')",
		                   "INSERT INTO BL_DefTable(TableName, Caption) VALUES ('RT', 'Prueba')",
		                   "INSERT INTO BL_DefColumn(TableName, ColumnName, ColumnIndex, DataType, PrimaryKey, Required, Caption) VALUES "
		                   + "('RT', 'Id', 0, 3, TRUE, 3, 'Código'), ('RT', 'Name', 1, 0, FALSE, 1, 'Nombre'), ('RT', 'MaxValue', 2, 0, FALSE, NULL, 'Máximo')");
	}

	/**
	 * Sets fields by position, which follows ColumnIndex; unset trailing fields stay as created,
	 * so record(1) fills only Id.
	 */
	private static Record record(Object... values) {
		Record record = BLSession.createRecord("RT");
		for (int i = 0; i < values.length; i++)
			record.getFields().setValue(i, values[i]);
		return record;
	}

	/**
	 * Reads Name straight from the connection, bypassing Record, so null means no row has that id.
	 */
	private static String name(int id) {
		Parameters parameters = new Parameters();
		parameters.addParameter(new Parameter(id));
		RecordSet rst = DLSession.getConnection().executeQuery("SELECT Name FROM RT WHERE Id=?", parameters);
		return rst.next() ? (String) rst.getObject(0) : null;
	}

	@Test
	public void requiredSeverityBlocks() {
		Messages messages = new Messages();
		// An empty Id fails even with true, and the message text names the column by its caption.
		assertFalse(record("", "cinco", "m").newRecord(messages, true));
		assertEquals(MessageLevel.ERROR, messages.get(0).getLevel());
		assertTrue(messages.get(0).getText().contains("Código"));

		Record record = record("5", " ", "m");
		messages = new Messages();
		// With false the Name warning blocks the insert, so no row 5 exists yet.
		assertFalse(record.newRecord(messages, false));
		assertEquals(MessageLevel.WARNING, messages.get(0).getLevel());
		assertEquals(null, name(5));
		// With true the same record is inserted and the blank Name is stored unchanged.
		assertTrue(record.newRecord(new Messages(), true));
		assertEquals(" ", name(5));
		assertEquals(RecordState.NEW, record.getState());
	}

	@Test
	public void saveUpdatesTheOriginalKey() {
		Record record = record(1);
		assertTrue(record.read(new Messages(), false));
		assertTrue(record.edit(new Messages(), false));
		// The key is changed as text; save must update the row found by the original key 1, moving
		// it rather than inserting.
		record.getFields().setValue("Id", "2");
		assertTrue(record.save(new Messages(), false));
		assertEquals(null, name(1));
		assertEquals("uno", name(2));
		// After save the original value is the converted Integer 2, so a later save would target
		// the new key.
		assertEquals(2, record.getFields().getOriginalValue(0));
	}

	@Test
	public void readOfMissingKeyFails() {
		Record record = record(99);
		Messages messages = new Messages();
		// A key with no row fails with an ERROR and leaves the record UNDEFINED.
		assertFalse(record.read(messages, true));
		assertEquals(MessageLevel.ERROR, messages.get(0).getLevel());
		assertEquals(RecordState.UNDEFINED, record.getState());
	}

	@Test
	public void cancelRestoresOriginalValues() {
		Record record = record(3);
		assertTrue(record.read(new Messages(), false));
		assertEquals("x", record.getFields().getValue("MaxValue"));
		assertTrue(record.edit(new Messages(), false));
		record.getFields().setValue("Name", "cambiado");
		// Cancel brings back the value read from the table and leaves editing mode.
		record.cancel(new Messages());
		assertEquals("tres", record.getFields().getValue(1));
		assertFalse(record.isEditing());
	}
}
