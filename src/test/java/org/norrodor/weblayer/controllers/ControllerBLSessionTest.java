/*
 * Drives the BLSession controller over HTTP the way the browser does, through the helpers
 * inherited from WebAppTestCase. Each service call goes through call, which posts the XML body and
 * takes the returned element. state then decodes that element into the Map of RecordWebState
 * properties, and status, messages and uid read from that Map. A Record lives on the server under
 * the UID that a create* service returns, so each later call passes that UID back and the order of
 * create, read, edit, save, cancel and close calls matters. dbRow and update check and seed the
 * shared H2 database directly. Each test that adds rows or tables removes them in a finally block,
 * because every test shares one server, session cookie and database.
 */
package org.norrodor.weblayer.controllers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.norrodor.businesslayer.RecordState;
import org.norrodor.datalayer.MessageLevel;
import org.norrodor.weblayer.WebAppTestCase;
import org.w3c.dom.Element;

/**
 * Servicios del controller BLSession llamados por HTTP como los llama el navegador.
 */
public class ControllerBLSessionTest extends WebAppTestCase {
    /**
     * Seven DL_User values in column order. The null at index 3 is sent as a null TIPO. The last
     * value is the role key that recordsAreInsertedReadAndDeleted creates first, and that role's
     * description comes back at index 6.
     */
    private static final List<String> USER = Arrays.asList("t1user", "Ana", "Pérez", null, "pw", "pw", "T1_ROLE");

    /** Un rol y un usuario se dan de alta, se leen y se borran */
    @Test
    public void recordsAreInsertedReadAndDeleted() throws Exception {
        try {
            // The final boolean matters: failedActionsExplainWhy shows that with false a warning
            // alone makes the action fail, and with true it is accepted. Errors block the action
            // either way.
            Map<String, Object> role = state("createAndNewRecord", xmlString("DL_Role"), values("T1_ROLE", "Rol T1"), xmlBoolean(false));
            assertEquals("NEW", status(role));
            // The row is already in the table after the call, with no separate save step.
            assertEquals(Arrays.asList("T1_ROLE", "Rol T1"), dbRow("SELECT * FROM DL_Role WHERE IdRole='T1_ROLE'"));

            // createRecord only registers an empty Record and returns its UID, which newRecord
            // then fills.
            String uid = uid(state("createRecord", xmlString("DL_User")));
            Map<String, Object> user = state("newRecord", xmlString(uid), values(USER), xmlBoolean(false));
            assertEquals("NEW", status(user));
            assertEquals(Arrays.asList(), messages(user));
            assertEquals(USER, user.get("values"));
            assertEquals(USER, user.get("originalValues"));
            // There is one description per column, and only the role column gets one: the
            // Description of the role it points to.
            assertEquals(Arrays.asList(null, null, null, null, null, null, "Rol T1"), user.get("descriptions"));
            assertEquals(USER, dbRow("SELECT * FROM DL_User WHERE Login='t1user'"));
            //closeRecord olvida el Record
            assertEquals("NEW", status(state("closeRecord", xmlString(uid))));
            // The closed UID is no longer known, so any later action on it comes back UNDEFINED
            // and failed.
            assertEquals("UNDEFINED failed", status(state("editRecord", xmlString(uid), xmlBoolean(false))));

            //Se leen por la clave
            Map<String, Object> read = state("createAndReadRecord", xmlString("DL_User"), values("t1user", null, null, null, null, null, null), xmlBoolean(false));
            assertEquals("READ", status(read));
            assertEquals(USER, read.get("values"));
            assertEquals("Rol T1", ((List<?>)read.get("descriptions")).get(6));
            uid = uid(state("createRecord", xmlString("DL_Role")));
            assertEquals(Arrays.asList("T1_ROLE", "Rol T1"), state("readRecord", xmlString(uid), values("T1_ROLE", null), xmlBoolean(false)).get("values"));

            // Both Records are deleted through the server, and the checks below confirm that the
            // rows are gone from the tables.
            assertEquals("DELETED", status(state("deleteRecord", xmlString(uid(read)), xmlBoolean(false))));
            assertEquals("DELETED", status(state("deleteRecord", xmlString(uid), xmlBoolean(false))));
            assertNull(dbRow("SELECT * FROM DL_User WHERE Login='t1user'"));
            assertNull(dbRow("SELECT * FROM DL_Role WHERE IdRole='T1_ROLE'"));
        } finally {
            // This runs even after a failed assertion, so a half-done test leaves no rows behind.
            update("DELETE FROM DL_User WHERE Login='t1user'", "DELETE FROM DL_Role WHERE IdRole='T1_ROLE'");
        }
    }

    /** Un usuario se edita, se guarda y se cancela */
    @Test
    public void recordsAreEditedSavedAndCanceled() throws Exception {
        // The seeded user points to role ADMIN, and the save below switches it to USER. The test
        // expects both roles to exist already, with descriptions Administrador and Usuario.
        update("INSERT INTO DL_User VALUES ('t1user', 'Ana', 'Pérez', NULL, 'pw', 'pw', 'ADMIN')");
        try {
            List<String> key = Arrays.asList("t1user", null, null, null, null, null, null);
            // Read and edit happen in one call, so the Record comes back READ and already in edit
            // mode.
            Map<String, Object> user = state("createAndReadAndEditRecord", xmlString("DL_User"), values(key), xmlBoolean(false));
            assertEquals("READ editing", status(user));
            String uid = uid(user);
            List<String> values = new ArrayList<String>(Arrays.asList("t1user", "Eva", "Pérez", null, "pw", "pw", "USER"));
            // saveAndEditRecord writes the row and keeps the Record in edit mode. The new role
            // USER shows up as the description Usuario.
            user = state("saveAndEditRecord", xmlString(uid), values(values), xmlBoolean(false));
            assertEquals("SAVED editing", status(user));
            assertEquals("Usuario", ((List<?>)user.get("descriptions")).get(6));
            assertEquals(values, dbRow("SELECT * FROM DL_User WHERE Login='t1user'"));

            //Un guardado que falla no escribe nada y cancel vuelve a los valores originales
            values.set(1, null);
            // A null name is an error, so even with true the save fails, and the table keeps the
            // last saved name.
            assertEquals("SAVED editing failed", status(state("saveRecord", xmlString(uid), values(values), xmlBoolean(true))));
            values.set(1, "Eva");
            assertEquals(values, dbRow("SELECT * FROM DL_User WHERE Login='t1user'"));
            // Cancel leaves edit mode and brings back the values of the last successful save.
            user = state("cancelRecord", xmlString(uid));
            assertEquals("SAVED", status(user));
            assertEquals(values, user.get("values"));

            // saveRecord, unlike saveAndEditRecord, leaves edit mode afterwards, so editing must
            // be switched on again before the next save.
            assertEquals("SAVED editing", status(state("editRecord", xmlString(uid), xmlBoolean(false))));
            values.set(2, "Gil");
            assertEquals("SAVED", status(state("saveRecord", xmlString(uid), values(values), xmlBoolean(false))));
            assertEquals(values, dbRow("SELECT * FROM DL_User WHERE Login='t1user'"));

            //Otro Record lee y edita el usuario; cancelAndClose lo deja sin cambios y lo olvida
            uid = uid(state("createRecord", xmlString("DL_User")));
            // A second Record with its own UID edits the same row alongside the first one.
            assertEquals("READ editing", status(state("readAndEditRecord", xmlString(uid), values(key), xmlBoolean(false))));
            user = state("cancelAndCloseRecord", xmlString(uid));
            assertEquals("READ", status(user));
            assertEquals(values, user.get("values"));
            assertEquals("UNDEFINED failed", status(state("editRecord", xmlString(uid), xmlBoolean(false))));
        } finally {
            update("DELETE FROM DL_User WHERE Login='t1user'");
        }
    }

    /** Columnas requeridas vacías, claves que no existen y Records que el servidor no conoce */
    @Test
    public void failedActionsExplainWhy() throws Exception {
        try {
            // This is a copy, because set on the Arrays.asList list would change the shared USER
            // constant.
            List<String> values = new ArrayList<String>(USER);
            // A null name gives an ERROR message and an empty surname a WARNING, as the message
            // list below shows.
            values.set(1, null);
            values.set(2, "");
            // The error blocks the insert even with true. The Record stays UNDEFINED but keeps its
            // UID, so it can be tried again.
            Map<String, Object> user = state("createAndNewRecord", xmlString("DL_User"), values(values), xmlBoolean(true));
            assertEquals("UNDEFINED failed", status(user));
            assertEquals(Arrays.asList("ERROR El campo 'Nombre' es obligatorio", "WARNING El campo 'Primer apellido' es obligatorio"), messages(user));
            values.set(1, "Ana");
            // Only the warning is left now, and with false it is still enough to make the action
            // fail.
            assertEquals("UNDEFINED failed", status(state("newRecord", xmlString(uid(user)), values(values), xmlBoolean(false))));
            assertNull(dbRow("SELECT * FROM DL_User WHERE Login='t1user'"));
            // With true the warning is accepted and the row is inserted, but the warning is still
            // reported.
            user = state("newRecord", xmlString(uid(user)), values(values), xmlBoolean(true));
            assertEquals("NEW", status(user));
            assertEquals(Arrays.asList("WARNING El campo 'Primer apellido' es obligatorio"), messages(user));
            assertEquals("Ana", dbRow("SELECT * FROM DL_User WHERE Login='t1user'").get(1));

            user = state("createAndReadRecord", xmlString("DL_User"), values("t1nobody", null, null, null, null, null, null), xmlBoolean(false));
            assertEquals("UNDEFINED failed", status(user));
            assertEquals(Arrays.asList("ERROR No existe el registro en 'DL_User'"), messages(user));

            // For a UID the server does not hold, the same UID comes back with a session-expired
            // error.
            user = state("readRecord", xmlString("t1-no-existe"), values(USER), xmlBoolean(false));
            assertEquals(Arrays.asList("t1-no-existe", "UNDEFINED failed", Arrays.asList("ERROR Su sesión ha caducado.")),
                         Arrays.asList(uid(user), status(user), messages(user)));
        } finally {
            update("DELETE FROM DL_User WHERE Login='t1user'");
        }
    }

    /** executeMethod ejecuta un método del Record con los valores enviados y devuelve su valor */
    @Test
    public void executeMethodReturnsTheMethodValue() throws Exception {
        String uid = uid(state("createAndReadRecord", xmlString("DL_Role"), values("ADMIN", null), xmlBoolean(false)));
        // The values sent replace the Record's values before getName runs, with an empty argument
        // list. originalValues still hold the description that was read.
        Map<String, Object> role = state("executeMethod", xmlString(uid), values("ADMIN", "Otro"), xmlString("getName"), xmlList());
        assertEquals("DL_Role", role.get("returnValue"));
        assertEquals(Arrays.asList("ADMIN", "Otro"), role.get("values"));
        assertEquals(Arrays.asList("ADMIN", "Administrador"), role.get("originalValues"));
    }

    /** Las consultas de negocio devuelven sus filas, las paginables página a página */
    @Test
    public void queriesReturnTheRowsPageByPage() throws Exception {
        // The shared T1_P prefix lets the LIKE parameter pick only these three rows.
        update("INSERT INTO DL_Role VALUES ('T1_P1', 'Uno'), ('T1_P2', 'Dos'), ('T1_P3', 'Tres')");
        try {
            String sql = xmlString("SELECT IdRole, Description FROM DL_Role WHERE IdRole LIKE ? ORDER BY IdRole");
            List<List<String>> rows = Arrays.asList(Arrays.asList("T1_P1", "Uno"), Arrays.asList("T1_P2", "Dos"), Arrays.asList("T1_P3", "Tres"));
            // executeQuery returns every row at once. decode turns the RecordSet into rows of
            // strings.
            assertEquals(rows, decode(call("executeQuery", sql, xmlParameters("T1_P%"))));
            // With a page size of 2 and 3 rows there are 2 pages (3/2 rounded up), and the first
            // page comes inline.
            Element prst = call("executePageableQuery", sql, xmlParameters("T1_P%"), xmlLong(2));
            assertEquals(Arrays.asList("2", "2"), Arrays.asList(prst.getAttribute("numpages"), prst.getAttribute("pagesize")));
            assertEquals(rows.subList(0, 2), decode(prst));
            // prstid names the record set the server keeps. Pages count from 0: page 1 holds only
            // the third row, and page 0 can be asked for again.
            String id = xmlString(prst.getAttribute("prstid"));
            assertEquals(rows.subList(2, 3), decode(call("getRecordSetPage", id, xmlLong(1))));
            assertEquals(rows.subList(0, 2), decode(call("getRecordSetPage", id, xmlLong(0))));
        } finally {
            update("DELETE FROM DL_Role WHERE IdRole LIKE 'T1_P%'");
        }
    }

    /** Un BLOB se sube con un multipart, se descarga, se guarda, se lee y se borra */
    @Test
    public void blobsAreUploadedAndDownloaded() throws Exception {
        // The dictionary rows describe the new table, and reloadBusinessDictionary below makes the
        // server pick them up.
        update("CREATE TABLE T1_Doc(Id VARCHAR(10) PRIMARY KEY, Data BLOB)", "INSERT INTO BL_DefTable(TableName, Caption) VALUES ('T1_Doc', 'Documentos')",
               "INSERT INTO BL_DefColumn(TableName, ColumnName, ColumnIndex, DataType, PrimaryKey) VALUES ('T1_Doc', 'Id', 0, 0, TRUE), ('T1_Doc', 'Data', 1, 11, FALSE)");
        try {
            service("BLSession", "reloadBusinessDictionary");
            // These images are what getBlob is expected to return for an empty column.
            byte[] voidGif = request("GET", "/controls/img/void.gif", null, null).bytes;
            byte[] errorGif = request("GET", "/controls/img/error.gif", null, null).bytes;
            String uid = uid(state("createAndNewRecord", xmlString("T1_Doc"), values("D1", null), xmlBoolean(false)));
            assertArrayEquals(voidGif, blob(uid, ""));
            // A URLNullValue that points inside the application is fetched and returned instead of
            // void.gif.
            assertArrayEquals(errorGif, blob(uid, "&URLNullValue=" + URLEncoder.encode(baseUrl() + "/controls/img/error.gif", "UTF-8")));
            //Una URL que no es de la aplicación no se pide
            String fileUrl = getClass().getResource("/org/norrodor/weblayer/controls/img/error.gif").toString();
            // A file: URL outside the application is refused with status 500.
            assertEquals(500, request("GET", "/controller/BLSession/action/getBlob?RecordId=" + uid + "&ColumnName=Data&URLNullValue=" + URLEncoder.encode(fileUrl, "UTF-8"), null, null).status);

            Response page = upload(uid, "datos.txt", "contenido del fichero");
            // The upload page calls the callback in the parent frame through setTimeout.
            assertTrue(page.text, page.text.contains("window.parent.setTimeout(\"T1_uploaded();\",0);"));
            //El callback sólo puede ser la llamada sin argumentos a una función por su nombre
            assertEquals(500, multipart(uid, "T1_uploaded(1)", "datos.txt", "otro").status);
            // The uploaded bytes can be read through getBlob before the Record is saved.
            assertEquals("contenido del fichero", new String(blob(uid, ""), "UTF-8"));
            // Editing and saving write the BLOB to the table. UTF8TOSTRING is an H2 function that
            // turns it back into text for the comparison.
            state("editRecord", xmlString(uid), xmlBoolean(false));
            assertEquals("SAVED", status(state("saveRecord", xmlString(uid), values("D1", null), xmlBoolean(false))));
            assertEquals(Arrays.asList("D1", "contenido del fichero"), dbRow("SELECT Id, UTF8TOSTRING(Data) FROM T1_Doc"));

            //Leído de la base de datos; una subida sin fichero vacía la columna
            uid = uid(state("createAndReadRecord", xmlString("T1_Doc"), values("D1", null), xmlBoolean(false)));
            assertEquals("contenido del fichero", new String(blob(uid, ""), "UTF-8"));
            // An upload with an empty file name clears the column, so getBlob falls back to
            // void.gif.
            upload(uid, "", "");
            assertArrayEquals(voidGif, blob(uid, ""));
        } finally {
            // The reload after dropping the table removes T1_Doc from the server's dictionary as
            // well.
            update("DROP TABLE T1_Doc", "DELETE FROM BL_DefColumn WHERE TableName='T1_Doc'", "DELETE FROM BL_DefTable WHERE TableName='T1_Doc'");
            service("BLSession", "reloadBusinessDictionary");
        }
    }

    /** checkTables da un conflicto de cada tipo; solveDictionaryConflict los resuelve en el diccionario */
    @Test
    public void dictionaryConflictsAreListedAndSolved() throws Exception {
        // The test starts from a dictionary that matches the database. Otherwise the conflicts
        // counted below would not be only these.
        assertEquals(Arrays.asList(), decode(call("checkTables")));
        // These changes set up one conflict of each code: 0 a dictionary table with no real table,
        // 1 a table with no dictionary entry, 2 a dictionary column the table lacks, 3 a table
        // column the dictionary lacks, and 4 Amount, whose dictionary type differs from that of
        // INT column Id.
        update("CREATE TABLE T1_Conf(Id INT PRIMARY KEY, Amount INT, Added VARCHAR(10))", "CREATE TABLE T1_Extra(Code VARCHAR(10) PRIMARY KEY)",
               "INSERT INTO BL_DefTable(TableName, Caption) VALUES ('T1_Conf', 'Conf'), ('T1_Gone', 'Gone')",
               "INSERT INTO BL_DefColumn(TableName, ColumnName, ColumnIndex, DataType, PrimaryKey) VALUES "
               + "('T1_Conf', 'Id', 0, 3, TRUE), ('T1_Conf', 'Amount', 1, 0, FALSE), ('T1_Conf', 'Dropped', 2, 0, FALSE), ('T1_Gone', 'X', 0, 0, TRUE)");
        try {
            // The server has not reloaded yet, so its dictionary script for T1_Conf answers with
            // an alert.
            assertTrue(get("/common/dictionary/T1_Conf").contains("alert("));
            service("BLSession", "reloadBusinessDictionary");
            assertTrue(get("/common/dictionary/T1_Conf").contains("new DefColumn(\"T1_Conf\",\"Dropped\",2,0,"));

            // Each conflict is a list of nine strings. Fields 2 and 3 hold one side's table and
            // column, and fields 6 and 7 the other side's, empty when missing.
            List<?> conflicts = (List<?>)decode(call("checkTables"));
            HashSet<String> found = new HashSet<String>();
            for (Object conflict : conflicts) {
                List<?> c = (List<?>)conflict;
                // The label takes whichever side is filled. For example, code 2 with only the
                // dictionary side set gives "2 T1_Conf.Dropped".
                found.add(c.get(0) + " " + (c.get(2).equals("") ? c.get(6) : c.get(2)) + "." + (c.get(3).equals("") ? c.get(7) : c.get(3)));
                // All nine fields are sent back, with fields 0, 4 and 8 re-encoded as longs.
                service("BLSession", "solveDictionaryConflict", xmlLong(Long.parseLong((String)c.get(0))), xmlString((String)c.get(1)),
                        xmlString((String)c.get(2)), xmlString((String)c.get(3)), xmlLong(Long.parseLong((String)c.get(4))), xmlString((String)c.get(5)),
                        xmlString((String)c.get(6)), xmlString((String)c.get(7)), xmlLong(Long.parseLong((String)c.get(8))));
            }
            assertEquals(new HashSet<String>(Arrays.asList("0 T1_Gone.", "1 T1_Extra.", "2 T1_Conf.Dropped", "3 T1_Conf.Added", "4 T1_Conf.Amount")), found);
            assertEquals(Arrays.asList(), decode(call("checkTables")));
            // After solving, Amount has type 3 like Id, Added and T1_Extra are listed, and T1_Gone
            // is reported as a missing table.
            String script = get("/common/dictionary/T1_Conf,T1_Extra,T1_Gone");
            assertTrue(script, script.contains("new DefColumn(\"T1_Conf\",\"Amount\",1,3,") && script.contains("new DefColumn(\"T1_Conf\",\"Added\",")
                               && script.contains("new DefColumn(\"T1_Extra\",\"Code\",0,0,true,10,") && script.contains("la tabla:T1_Gone."));
            assertFalse(script.contains("Dropped"));
        } finally {
            // The LIKE deletes remove every dictionary row the test added, T1_Gone included, and
            // the reload clears them from the server.
            update("DROP TABLE T1_Conf", "DROP TABLE T1_Extra", "DELETE FROM BL_DefColumn WHERE TableName LIKE 'T1_%'", "DELETE FROM BL_DefTable WHERE TableName LIKE 'T1_%'");
            service("BLSession", "reloadBusinessDictionary");
        }
    }

    //Valor devuelto por un servicio de BLSession
    private static Element call(String service, String... arguments) {
        // This is the first element under RETURNVALUE in the service's response.
        return returnElement(service("BLSession", service, arguments));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> state(String service, String... arguments) {
        // The cast holds only for services that return a bean. decode gives a Map only when there
        // are PROPIEDAD children.
        return (Map<String, Object>)decode(call(service, arguments));
    }

    //Estado del RecordWebState, " editing" si está en edición y " failed" si la acción no tuvo éxito
    private static String status(Map<String, Object> rws) {
        // The state string is a RecordState ordinal, and "1" flags edit mode and success. For
        // example, a failed save while editing reads "SAVED editing failed".
        return RecordState.values()[Integer.parseInt((String)rws.get("state"))] + ("1".equals(rws.get("editing")) ? " editing" : "")
               + ("1".equals(rws.get("success")) ? "" : " failed");
    }

    //Mensajes del RecordWebState como "NIVEL texto"
    private static List<String> messages(Map<String, Object> rws) {
        List<String> messages = new ArrayList<String>();
        for (Object message : (List<?>)rws.get("messages")) {
            Map<?, ?> m = (Map<?, ?>)message;
            // level is a MessageLevel ordinal, printed as its constant name.
            messages.add(MessageLevel.values()[Integer.parseInt((String)m.get("level"))] + " " + m.get("text"));
        }
        return messages;
    }

    private static String uid(Map<String, Object> rws) {
        return (String)rws.get("UID");
    }

    private static String values(String... values) {
        return values(Arrays.asList(values));
    }

    private static String values(List<String> values) {
        String[] encoded = new String[values.size()];
        for (int i = 0; i < encoded.length; i++) encoded[i] = xmlString(values.get(i));
        // Every value goes as a string TIPO, whatever the column's type, and null becomes an
        // isnull TIPO.
        return xmlList(encoded);
    }

    private static byte[] blob(String uid, String more) {
        // more is appended to the query string as it is, so callers must URL-encode it themselves.
        Response response = request("GET", "/controller/BLSession/action/getBlob?RecordId=" + uid + "&ColumnName=Data" + more, null, null);
        assertEquals(response.text, 200, response.status);
        return response.bytes;
    }

    //Envía el fichero a setBlobValue como el formulario del ImageField (fileName vacío: ningún fichero)
    private static Response upload(String uid, String fileName, String content) {
        // The callback is the plain argument-less call that the server accepts.
        Response response = multipart(uid, "T1_uploaded()", fileName, content);
        assertEquals(response.text, 200, response.status);
        return response;
    }

    private static Response multipart(String uid, String callBackFunction, String fileName, String content) {
        String boundary = "----T1Boundary";
        StringBuilder body = new StringBuilder();
        // Three plain form fields come first, and the file part follows them.
        for (String[] field : new String[][] {{"RecordId", uid}, {"ColumnName", "Data"}, {"CallBackFunction", callBackFunction}})
            body.append("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n" + field[1] + "\r\n");
        // The body is built as text and sent as UTF-8, so content can only be text. The last
        // boundary ends with "--" to close the multipart.
        body.append("--" + boundary + "\r\nContent-Disposition: form-data; name=\"fileName\"; filename=\"" + fileName + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n" + content + "\r\n--" + boundary + "--\r\n");
        return request("POST", "/controller/BLSession/action/setBlobValue", body.toString(), "multipart/form-data; boundary=" + boundary);
    }

    //Primera fila de la consulta como textos (null si no hay ninguna)
    private static List<String> dbRow(String sql) throws Exception {
        try (Connection connection = db(); Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            if (!rs.next()) return null;
            List<String> row = new ArrayList<String>();
            // JDBC columns count from 1. Null columns come back as null entries, and only the
            // first row is read.
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) row.add(rs.getString(i));
            return row;
        }
    }
}
