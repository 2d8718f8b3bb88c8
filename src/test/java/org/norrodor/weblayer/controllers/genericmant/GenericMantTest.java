/*
 * Drives the nine maintenance controllers over HTTP. For each row of SCREENS it loads the search
 * page and the edit page, checks that their scripts declare the expected fields, buttons and
 * detail grids, and runs the page's search query through the DLSession service, expecting a known
 * value. The remaining tests add temporary dictionary rows or a database table, reload the
 * business dictionary when needed, inspect the generated HTML, and undo their changes in finally
 * blocks so later tests start from the same data. assertFields is the shared check on "var
 * field<Name>=new " and "var <control>=new Button" declarations.
 */
package org.norrodor.weblayer.controllers.genericmant;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.norrodor.weblayer.WebAppTestCase;

/**
 * Las páginas de los nueve mantenimientos y las consultas que envía su JavaScript, a través de HTTP.
 */
public class GenericMantTest extends WebAppTestCase {

    /** Controller, campos de búsqueda, campos de edición, detalles, valores de búsqueda y texto de una fila encontrada */
    private static final String[][] SCREENS = {
        {"DL_User", "Login,FirstName,SurName1,SurName2", "Login,FirstName,SurName1,SurName2,Password,PasswordConfirm,IdRole", "", "admin,,,", "Sistema"},
        {"DL_Role", "IdRole,Description", "IdRole,Description", "", ",Admin%", "ADMIN"},
        {"DL_Config", "Name,Description", "Name,DataValue,DataType,Description", "", "WL.Max%,", "WL.MaxControlFieldSize"},
        {"BL_DefTable", "TableName,Caption,Description", "TableName,RecordFQCN,Virtual,SequenceName,PreGenerateSequence", "BL_DefColumn,BL_DefJavaScriptRule,BL_DefSQLRule", "DL_R%,,", "Roles de los usuarios"},
        {"BL_Sequence", "CodSequence,Description", "CodSequence,Description,MinValue,MaxValue,Cyclic", "BL_SequenceValues", "FAC%,", "999999"},
        {"BL_SequenceValues", "CodSequence,Partitioner1,Partitioner2,Partitioner3", "CodSequence,Partitioner1,Partitioner2,Partitioner3,CurrentValue", "", "FACTURA,,,", "2025"},
        {"BL_DefColumn", "TableName,ColumnName", "TableName,ColumnName,DataType,PrimaryKey,SQLSearch,MaxMultiplicity", "", "DL_Role,", "IdRole"},
        {"BL_DefJavaScriptRule", "TableName,RuleIndex", "TableName,RuleIndex,Description,SourceCode,ExecuteInClient", "", "DL_User,", "DL_User"},
        {"BL_DefSQLRule", "TableName,RuleIndex", "TableName,RuleIndex,Description,SQLRule,Disabled", "", "DL_Config,", "DL_Config"},
    };

    @Test
    public void testScreens() {
        // Gives the BL_DefSQLRule row of SCREENS a DL_Config rule to find. The finally block
        // removes it even when an assertion fails.
        update("INSERT INTO BL_DefSQLRule(TableName,RuleIndex,Description) VALUES ('DL_Config',9,'Regla de la prueba')");
        try {
            for (String[] screen : SCREENS) {
                String search = get("/controller/" + screen[0]);
                // Every search page must declare the same five buttons, plus one field per name in
                // screen[1].
                assertFields(search, screen[1], "buttonLimpiar,buttonBuscar,buttonNuevo,buttonEditar,buttonBorrar");
                assertTrue(search, search.contains("var grid=new Grid("));
                // The ampersands are escaped as &amp; inside the HTML, and both controller and
                // table equal screen[0].
                assertTrue(search, search.contains("/common/file/GenericMant.js?controller=" + screen[0] + "&amp;table=" + screen[0] + "&amp;page=search"));

                String mant = get("/controller/" + screen[0] + "/action/mant");
                assertFields(mant, screen[2], "buttonAceptar,buttonCancelar");
                // When screen[3] is empty, "".split(",") yields [""], so the isEmpty check skips
                // it. BL_DefTable checks three detail grids, each with its own new, edit and
                // delete buttons.
                for (String detail : screen[3].split(",")) {
                    if (!detail.isEmpty())
                        assertFields(mant, "", "grid_" + detail + "=new Grid,buttonNuevo_" + detail + ",buttonEditar_" + detail + ",buttonBorrar_" + detail);
                }
                // The closing quote makes the detail list match exactly. For BL_Sequence the page
                // must contain /common/dictionary/BL_Sequence,BL_SequenceValues".
                assertTrue(mant, mant.contains("/common/dictionary/" + screen[0] + (screen[3].isEmpty() ? "" : "," + screen[3]) + "\""));

                // The limit -1 keeps trailing empty strings, so "admin,,," gives four parameters,
                // one per search field, and ",Admin%" gives two. The page size is passed as a long
                // of 20.
                String rows = service("DLSession", "executePageableQuery", xmlString("(GenericMant)SELECT * FROM " + screen[0] + ".search WHERE tableName='" + screen[0] + "'"),
                        xmlParameters(screen[4].split(",", -1)), xmlLong(20));
                // The value must fill a whole VALUE element. For example, the BL_Sequence search
                // for "FAC%" must return 999999.
                assertTrue(screen[0] + "\n" + rows, rows.contains("<VALUE>" + screen[5] + "</VALUE>"));
            }
        } finally {
            update("DELETE FROM BL_DefSQLRule WHERE TableName='DL_Config' AND RuleIndex=9");
        }
    }

    /**
     * Runs each master's .detail query for one named detail, with the master key as the only
     * parameter. It expects a known value, then an empty result for a detail with no rows.
     */
    @Test
    public void testDetails() {
        String[][] details = {
            {"BL_DefTable", "BL_DefColumn", "DL_Role", "Description"},
            {"BL_DefTable", "BL_DefJavaScriptRule", "DL_User", "La contrase\u00f1a y su confirmaci\u00f3n coinciden"},
            {"BL_Sequence", "BL_SequenceValues", "FACTURA", "2025"},
        };
        for (String[] detail : details) {
            String rows = service("DLSession", "executeQuery", xmlString("(GenericMant)SELECT * FROM " + detail[0] + ".detail WHERE tableName='" + detail[0]
                    + "' AND detailName='" + detail[1] + "'"), xmlParameters(detail[2]));
            assertTrue(detail[1] + "\n" + rows, rows.contains("<VALUE>" + detail[3] + "</VALUE>"));
        }
        // DL_Role's BL_DefSQLRule detail must come back as an empty <ROWS/> rather than fail.
        String none = service("DLSession", "executeQuery", xmlString("(GenericMant)SELECT * FROM BL_DefTable.detail WHERE tableName='BL_DefTable' AND detailName='BL_DefSQLRule'"),
                xmlParameters("DL_Role"));
        assertTrue(none, none.contains("<ROWS/>"));
    }

    /** La página de edición por defecto da a una columna BLOB una imagen de tamaño visible */
    @Test
    public void testDefaultMantShowsBlobImage() {
        // Portada is the column the edit page must render as an ImageField. The worked check is
        // the regex below.
        withDictionaryTable("G1_Libro", "(TableName, ColumnName, ColumnIndex, DataType, PrimaryKey) VALUES ('G1_Libro', 'IdLibro', 0, 0, TRUE), ('G1_Libro', 'Portada', 1, 11, FALSE)", () -> {
            String mant = get("/controller/GenericMant/action/mant?table=G1_Libro");
            // Group 1 captures the width and group 2 the height, both in px, of the image inside
            // the Portada control.
            Matcher img = Pattern.compile("id=\"Controls\\.ImageField\\.fieldPortada\\.Img\" alt=\"foto\" width=\"(\\d+)px\" height=\"(\\d+)px\"").matcher(mant);
            assertTrue(mant, img.find());
            // A zero width or height would leave the image invisible, so both must be positive.
            assertTrue(mant, Integer.parseInt(img.group(1)) > 0 && Integer.parseInt(img.group(2)) > 0);
        });
    }

    /** Un título de columna con comillas dobles llega escapado al literal del script que crea el control */
    @Test
    public void testCaptionWithQuotes() {
        // Inside the single-quoted SQL literals the captions keep their double quotes, e.g. Id
        // "libro".
        withDictionaryTable("G2_Libro", "(TableName, ColumnName, ColumnIndex, DataType, PrimaryKey, Caption) VALUES ('G2_Libro', 'IdLibro', 0, 0, TRUE, 'Id \"libro\"'), ('G2_Libro', 'Prestado', 1, 1, FALSE, 'En \"prestamo\"')", () -> {
            String mant = get("/controller/GenericMant/action/mant?table=G2_Libro");
            // In the page text this reads ,"Id \"libro\": ",true);. The caption is escaped inside
            // the JavaScript string, and the edit control's caption carries a trailing ": ".
            assertTrue(mant, mant.contains(",\"Id \\\"libro\\\": \",true);"));
            assertTrue(mant, mant.contains(",false,\"En \\\"prestamo\\\"\","));
            // The search grid column uses the same escaped caption, without the colon.
            String search = get("/controller/GenericMant/action/search?table=G2_Libro");
            assertTrue(search, search.contains(".addColumn(\"Id \\\"libro\\\"\","));
        });
    }

    @Test
    public void testCheckDictionary() {
        // H7_Conflict exists in the database but not in the dictionary, so the check window must
        // list it as a conflict.
        update("CREATE TABLE H7_Conflict(Id INT)");
        try {
            String page = get("/controller/CheckDictionary/action/showWindow");
            assertTrue(page, page.contains("H7_Conflict"));
            assertFields(page, "", "gridConflicts=new Grid,buttonSolve,buttonClose");
        } finally {
            update("DROP TABLE H7_Conflict");
        }
        // Runs after the table is dropped, so the conflict must disappear without any dictionary
        // reload.
        assertFalse(get("/controller/CheckDictionary/action/showWindow").contains("H7_Conflict"));
    }

    /** Da de alta la tabla y sus columnas en el diccionario, lo recarga, hace las comprobaciones y después las quita */
    private static void withDictionaryTable(String table, String columnsAndValues, Runnable checks) {
        // update takes several statements. columnsAndValues is appended straight after "INSERT
        // INTO BL_DefColumn", so it must start with the column list and VALUES.
        update("INSERT INTO BL_DefTable(TableName, Caption) VALUES ('" + table + "', 'Libros')", "INSERT INTO BL_DefColumn" + columnsAndValues);
        try {
            // The reload makes the new table visible to the pages that checks.run() requests.
            service("BLSession", "reloadBusinessDictionary");
            checks.run();
        } finally {
            // Removes the columns first and the table row second, the reverse of the insert order.
            // The reload that follows hides the table from later tests.
            update("DELETE FROM BL_DefColumn WHERE TableName='" + table + "'", "DELETE FROM BL_DefTable WHERE TableName='" + table + "'");
            service("BLSession", "reloadBusinessDictionary");
        }
    }

    /** Comprueba que la página crea los campos field<Columna> y los controles (botones, si no se dice otra cosa) */
    private static void assertFields(String page, String fields, String controls) {
        // An empty fields string splits to [""], which is skipped, so callers can check controls
        // only.
        for (String field : fields.split(",")) {
            if (!field.isEmpty())
                assertTrue(field + "\n" + page, page.contains("var field" + field + "=new "));
        }
        for (String control : controls.split(",")) {
            // A control containing "=" is matched as given, e.g. "gridConflicts=new Grid".
            // Otherwise "=new Button" is appended, so "buttonSolve" must appear as "var
            // buttonSolve=new Button".
            assertTrue(control + "\n" + page, page.contains("var " + control + (control.contains("=") ? "" : "=new Button")));
        }
    }
}
