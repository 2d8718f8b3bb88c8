/*
 * Configures a generic maintenance screen for rows of BL_DefTable by overriding the GenericMant
 * hooks: a filtered search query, search grid, layouts and page script, plus three detail tables
 * with their grids, queries and edit pages. The search side turns up to three filter values into
 * LIKE clauses and rewrites the caller's parameter list so its values match the placeholders. The
 * detail side branches on the detail name. getDetailTables, getDetailGridColumnDefinitions,
 * getDetailSQL and getDetailMantPage must all use the same three names, and the last three throw
 * RuntimeException on any other name. The detail queries use UNION branches over flag values to
 * pick icon image paths, which are built from WLSession and placed into the SQL as literal
 * columns.
 */
package org.norrodor.weblayer.controllers;

import java.util.ArrayList;
import java.util.List;

import org.norrodor.datalayer.Parameters;
import org.norrodor.weblayer.WLSession;
import org.norrodor.weblayer.controllers.genericmant.GenericMant;
import org.norrodor.weblayer.controls.ColumnDefinition.Align;
import org.norrodor.weblayer.controls.ColumnDefinitions;

public class BL_DefTable extends GenericMant {

    @Override
    protected String getTableName() {
        // The same name appears as the FROM table in getSearchSQL.
        return "BL_DefTable";
    }

    /**
     * Expects parameters to hold at least three string entries, in the order TableName, Caption,
     * Description. Each non-empty entry adds one LIKE clause and copies its value into
     * newParameters, so placeholders and values stay in the same order. Example: ("BL%", "", "x")
     * gives two placeholders, for TableName and Description, and leaves parameters as ["BL%",
     * "x"]. Values are bound as they are, so any wildcard must already be in the filter text. With
     * all three empty, the query returns every row.
     */
    @Override
    public String getSearchSQL(String tableName,Parameters parameters) {
        Parameters newParameters = new Parameters();
        StringBuilder sb = new StringBuilder();
        sb.append("(DICTIONARY)");
        // TableName is selected twice, so the query returns four columns while the search grid
        // defines three. The grid definitions line up with the last three. WHERE 1=1 lets every
        // optional filter start with AND.
        sb.append("SELECT TableName,TableName,Caption,Description FROM BL_DefTable WHERE 1=1");
        // 1. TableName
        if (!parameters.getParameter(0).isEmpty()) {
            sb.append(" AND TableName Like ? ");
            newParameters.addParameter(parameters.getParameter(0));
        }
        // 2. Caption
        if (!parameters.getParameter(1).isEmpty()) {
            sb.append(" AND Caption Like ? ");
            newParameters.addParameter(parameters.getParameter(1));
        }
        // 3. Description
        if (!parameters.getParameter(2).isEmpty()) {
            sb.append(" AND Description Like ? ");
            newParameters.addParameter(parameters.getParameter(2));
        }
        sb.append(" Order by TableName ");
        // The caller's own Parameters object is changed in place. Clearing it removes the original
        // three entries, including empty ones, which would otherwise not match the number of
        // placeholders in the returned SQL.
        parameters.clear();
        parameters.addAll(newParameters);
        return sb.toString();
    }

    @Override
    protected ColumnDefinitions getSearchGridColumnDefinitions() {
        // Names and order match the last three columns of the search query: TableName, Caption,
        // Description.
        ColumnDefinitions columnDefinitions = new ColumnDefinitions();
        columnDefinitions.addColumnDefinition("TableName","TableName",150);
        columnDefinitions.addColumnDefinition("Caption","Caption",150);
        columnDefinitions.addColumnDefinition("Description","Description",300);
        return columnDefinitions;
    }

    
    @Override
    protected String getSearchFieldsLayout() {
        // The three search fields appear in the same order as the filter indexes 0, 1 and 2 that
        // getSearchSQL reads. The ids buttonReloadDictionary and buttonCheckDictionary match the
        // onClick functions defined in getSearchHead.
        return "[   {F 'Datos'        [#TableName,TableName|#Caption,Caption|#Description,Description]    }|"
                + "   [ >> {B 'buttonLimpiar','Limpiar'},{B 'buttonBuscar','Buscar' default}]|"
                + "   [{GRID}]|"
                + "   [        [ < {B 'buttonReloadDictionary','Recargar'}, << {B 'buttonCheckDictionary','Sincronizar'}],       [ >> {B 'buttonNuevo','Nuevo'},{B 'buttonEditar','Editar'},{B 'buttonBorrar','Borrar'}]   ]"
                + "]";
    }

    @Override
    protected String getSearchHead() {
        // Returns client-side script, so List and Map here are JavaScript objects in the page, not
        // Java types. Each function is named after a button id from the search layout plus
        // _onClick. The first calls the reloadBusinessDictionary service on the BLSession
        // controller with an empty list and shows an alert when it completes. The second opens the
        // showWindow action of the CheckDictionary controller as a modal, with an empty map and a
        // callback that does nothing.
        return "<SCRIPT type=\"text/javascript\">\n" 
        + "       function buttonReloadDictionary_onClick() {\n"
        + "           WLSession.getControllers().getController(\"BLSession\").executeService(\"reloadBusinessDictionary\",new List(),function() { alert(\"El diccionario ha sido recargado.\"); } ); \n"
        + "       }\n"
        + "       function buttonCheckDictionary_onClick() {\n"
        + "           WLSession.getControllers().getController(\"CheckDictionary\").callModalAction(\"showWindow\",new Map(),function() {  } ); \n"
        + "       }\n"
        + "</SCRIPT>\n";
    }
    
    
    @Override
    protected String getMantFieldsLayout() {
        // The tab header lists three titles, and three bracketed field groups follow it, one for
        // each title in the same order. {DETAIL} marks where the detail tables go on the edit
        // page.
        return "[   {T 'General','Persistencia','Secuencias'        [#TableName,TableName|#RecordFQCN,RecordFQCN|#BusinessLogicFQCN,BusinessLogicFQCN|#Caption,Caption|#Description,Description]|"
               + "       [Virtual|#ConnectionName,ConnectionName|#PersistenceFQCN,PersistenceFQCN]|"
               + "       [#SequenceName,SequenceName 20,250|#SequenceDestinationColumn,SequenceDestinationColumn 20,250|#SequencePartitionersColumns,SequencePartitionersColumns|PreGenerateSequence]"
               + "    }|"
               + "   {DETAIL}|"
               + "   [ >> {B 'buttonAceptar','Aceptar' default}, < {B 'buttonCancelar','Cancelar'}]]";
    }


    @Override
    protected List<String> getDetailTables() {
        // The order of this list is the order of the detail tables. Each name here must also have
        // a branch in getDetailGridColumnDefinitions, getDetailSQL and getDetailMantPage, or those
        // methods throw.
        List<String> detailTables= new ArrayList<String>();
        detailTables.add("BL_DefColumn");
        detailTables.add("BL_DefJavaScriptRule");
        detailTables.add("BL_DefSQLRule");
        return detailTables;
    }

    
    
    
    @Override
    protected ColumnDefinitions getDetailGridColumnDefinitions(String detailName) {
        // Each definition set lines up with the trailing columns of the matching query in
        // getDetailSQL. The leading TableName, and for columns the first ColumnName, have no grid
        // column. The definitions that pass true as the last argument sit at the positions where
        // the query returns icon image paths.
        if (detailName.equals("BL_DefColumn")) {
            // Five columns matching the last five of the BL_DefColumn query: ColumnName, DataType,
            // ColumnIndex, then the primary key icon and the required icon.
            ColumnDefinitions columnDefinitions = new ColumnDefinitions();
            /*0*/columnDefinitions.addColumnDefinition("ColumnName","ColumnName",265);
            /*1*/columnDefinitions.addColumnDefinition("DataType","DataType",100);
            /*2*/columnDefinitions.addColumnDefinition("ColumnIndex","Index",75,Align.Right);
            /*3*/columnDefinitions.addColumnDefinition("PrimaryKey","PrimaryKey",85,Align.Center,true);
            /*4*/columnDefinitions.addColumnDefinition("Requerido","Requerido",80,Align.Center,true);
            return columnDefinitions;
        } else if (detailName.equals("BL_DefJavaScriptRule")) {
            // Four columns matching the last four of the rule query: RuleIndex, Description, the
            // severity icon and the enabled icon.
            ColumnDefinitions columnDefinitions = new ColumnDefinitions();
            /*0*/columnDefinitions.addColumnDefinition("RuleIndex","Orden",50,Align.Right);
            /*1*/columnDefinitions.addColumnDefinition("Description","Description",400);
            /*2*/columnDefinitions.addColumnDefinition("Severidad","Severidad",80,Align.Center,true);
            /*3*/columnDefinitions.addColumnDefinition("Enabled","Enabled",75,Align.Center,true);
            return columnDefinitions;
        } else if (detailName.equals("BL_DefSQLRule")) {
            // The same layout as the JavaScript rule grid, because the SQL rule query returns the
            // same column shape.
            ColumnDefinitions columnDefinitions = new ColumnDefinitions();
            /*0*/columnDefinitions.addColumnDefinition("RuleIndex","Orden",50,Align.Right);
            /*1*/columnDefinitions.addColumnDefinition("Description","Description",400);
            /*2*/columnDefinitions.addColumnDefinition("Severidad","Severidad",80,Align.Center,true);
            /*3*/columnDefinitions.addColumnDefinition("Enabled","Enabled",75,Align.Center,true);
            return columnDefinitions;
        } else {
            // An unknown detail name fails loudly instead of returning null or an empty grid.
            throw new RuntimeException("El parámetro detailName no es válido:"+detailName);
        }
    }

    /**
     * On entry, parameters must hold exactly one value, the master TableName, at index 0. Each
     * branch adds copies of it until there is one per placeholder. It returns a UNION query whose
     * branches differ only in their flag conditions and the icon literals they select.
     */
    @Override
    public String getDetailSQL(String tableName, String detailName,Parameters parameters) {
        // The icon paths are joined into the SQL text as quoted literals, not bound as parameters,
        // so they add no placeholders. All seven are built on every call, although each branch
        // uses only some of them.
        String iconVoid = WLSession.getPaths().getControlsImagePath()+"void.gif";
        String iconCheck = WLSession.getPaths().getControlsImagePath()+"check.gif";
        String iconInfo =  WLSession.getPaths().getControlsImagePath()+"information.gif";
        String iconWarning = WLSession.getPaths().getControlsImagePath()+"warning.gif";
        String iconError = WLSession.getPaths().getControlsImagePath()+"error.gif";
        String iconVerde = WLSession.getPaths().getControlsImagePath()+"bolaverde.gif";
        String iconGris = WLSession.getPaths().getControlsImagePath()+"bolagris.gif";
        
        StringBuilder sb = new StringBuilder();
        if (detailName.equals("BL_DefColumn")) {
            // Adds 14 copies, so there are 15 values for the 15 SELECTs below, each with one
            // TableName placeholder. Adding or removing a SELECT means changing the number of
            // copies to match.
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            sb.append("(DICTIONARY)");
            // The branches cover PrimaryKey (true, false, null) times Required (0, null, 1, 2, 3).
            // The first icon is check only when PrimaryKey is true, and void otherwise. The second
            // is void for Required 0 or null, warning for 1, and error for 2 and 3. Example:
            // PrimaryKey=false and Required=1 gives void and warning. A row whose Required holds
            // any other value matches no branch and does not appear.
            sb.append("       SELECT TableName,ColumnName,ColumnName,DataType,ColumnIndex,'"+iconCheck+"','"+iconVoid+"'     FROM BL_DefColumn WHERE TableName=? AND PrimaryKey=true    AND Required=0  ");
            sb.append(" UNION SELECT TableName,ColumnName,ColumnName,DataType,ColumnIndex,'"+iconCheck+"','"+iconVoid+"'     FROM BL_DefColumn WHERE TableName=? AND PrimaryKey=true    AND Required IS null ");
            sb.append(" UNION SELECT TableName,ColumnName,ColumnName,DataType,ColumnIndex,'"+iconCheck+"','"+iconWarning+"'  FROM BL_DefColumn WHERE TableName=? AND PrimaryKey=true    AND Required=1 ");
            sb.append(" UNION SELECT TableName,ColumnName,ColumnName,DataType,ColumnIndex,'"+iconCheck+"','"+iconError+"'    FROM BL_DefColumn WHERE TableName=? AND PrimaryKey=true    AND Required=2 ");
            sb.append(" UNION SELECT TableName,ColumnName,ColumnName,DataType,ColumnIndex,'"+iconCheck+"','"+iconError+"'    FROM BL_DefColumn WHERE TableName=? AND PrimaryKey=true    AND Required=3 ");
            
            sb.append(" UNION SELECT TableName,ColumnName,ColumnName,DataType,ColumnIndex,'"+iconVoid+"','"+iconVoid+"'      FROM BL_DefColumn WHERE TableName=? AND PrimaryKey=false   AND Required=0  ");
            sb.append(" UNION SELECT TableName,ColumnName,ColumnName,DataType,ColumnIndex,'"+iconVoid+"','"+iconVoid+"'      FROM BL_DefColumn WHERE TableName=? AND PrimaryKey=false   AND Required IS null ");
            sb.append(" UNION SELECT TableName,ColumnName,ColumnName,DataType,ColumnIndex,'"+iconVoid+"','"+iconWarning+"'   FROM BL_DefColumn WHERE TableName=? AND PrimaryKey=false   AND Required=1 ");
            sb.append(" UNION SELECT TableName,ColumnName,ColumnName,DataType,ColumnIndex,'"+iconVoid+"','"+iconError+"'     FROM BL_DefColumn WHERE TableName=? AND PrimaryKey=false   AND Required=2 ");
            sb.append(" UNION SELECT TableName,ColumnName,ColumnName,DataType,ColumnIndex,'"+iconVoid+"','"+iconError+"'     FROM BL_DefColumn WHERE TableName=? AND PrimaryKey=false   AND Required=3 ");
            
            sb.append(" UNION SELECT TableName,ColumnName,ColumnName,DataType,ColumnIndex,'"+iconVoid+"','"+iconVoid+"'      FROM BL_DefColumn WHERE TableName=? AND PrimaryKey IS null AND Required=0  ");
            sb.append(" UNION SELECT TableName,ColumnName,ColumnName,DataType,ColumnIndex,'"+iconVoid+"','"+iconVoid+"'      FROM BL_DefColumn WHERE TableName=? AND PrimaryKey IS null AND Required IS null ");
            sb.append(" UNION SELECT TableName,ColumnName,ColumnName,DataType,ColumnIndex,'"+iconVoid+"','"+iconWarning+"'   FROM BL_DefColumn WHERE TableName=? AND PrimaryKey IS null AND Required=1 ");
            sb.append(" UNION SELECT TableName,ColumnName,ColumnName,DataType,ColumnIndex,'"+iconVoid+"','"+iconError+"'     FROM BL_DefColumn WHERE TableName=? AND PrimaryKey IS null AND Required=2 ");
            sb.append(" UNION SELECT TableName,ColumnName,ColumnName,DataType,ColumnIndex,'"+iconVoid+"','"+iconError+"'     FROM BL_DefColumn WHERE TableName=? AND PrimaryKey IS null AND Required=3 ");
            // Column 5 is ColumnIndex, so the columns are listed in index order.
            sb.append(" ORDER BY 5");
            return sb.toString();
        } else if (detailName.equals("BL_DefJavaScriptRule")) {
            // Again 14 copies for 15 placeholders: five Severity cases times three Disabled cases.
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            sb.append("(DICTIONARY)");
            // The first icon follows Severity: null or 0 gives information, 1 gives warning, and 2
            // or 3 give error. The second icon is the gray ball when Disabled is true and the
            // green ball when Disabled is false or null. Example: Severity=1 with Disabled null
            // gives warning and green. Rows with a Severity outside null and 0 to 3 are not
            // returned.
            sb.append("       SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconInfo+"','"+iconGris+"'     FROM BL_DefJavaScriptRule WHERE TableName=? AND Severity IS NULL AND Disabled=true");
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconInfo+"','"+iconVerde+"'    FROM BL_DefJavaScriptRule WHERE TableName=? AND Severity IS NULL AND Disabled=false");
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconInfo+"','"+iconVerde+"'    FROM BL_DefJavaScriptRule WHERE TableName=? AND Severity IS NULL AND Disabled IS NULL");
            
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconInfo+"','"+iconGris+"'     FROM BL_DefJavaScriptRule WHERE TableName=? AND Severity=0       AND Disabled=true");
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconInfo+"','"+iconVerde+"'    FROM BL_DefJavaScriptRule WHERE TableName=? AND Severity=0       AND Disabled=false");
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconInfo+"','"+iconVerde+"'    FROM BL_DefJavaScriptRule WHERE TableName=? AND Severity=0       AND Disabled IS NULL");
            
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconWarning+"','"+iconGris+"'  FROM BL_DefJavaScriptRule WHERE TableName=? AND Severity=1       AND Disabled=true");
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconWarning+"','"+iconVerde+"' FROM BL_DefJavaScriptRule WHERE TableName=? AND Severity=1       AND Disabled=false");
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconWarning+"','"+iconVerde+"' FROM BL_DefJavaScriptRule WHERE TableName=? AND Severity=1       AND Disabled IS NULL");
            
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconError+"','"+iconGris+"'    FROM BL_DefJavaScriptRule WHERE TableName=? AND Severity=2       AND Disabled=true");
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconError+"','"+iconVerde+"'   FROM BL_DefJavaScriptRule WHERE TableName=? AND Severity=2       AND Disabled=false");
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconError+"','"+iconVerde+"'   FROM BL_DefJavaScriptRule WHERE TableName=? AND Severity=2       AND Disabled IS NULL");
            
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconError+"','"+iconGris+"'    FROM BL_DefJavaScriptRule WHERE TableName=? AND Severity=3       AND Disabled=true");
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconError+"','"+iconVerde+"'   FROM BL_DefJavaScriptRule WHERE TableName=? AND Severity=3       AND Disabled=false");
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconError+"','"+iconVerde+"'   FROM BL_DefJavaScriptRule WHERE TableName=? AND Severity=3       AND Disabled IS NULL");
            
            // Column 2 is RuleIndex, so rules are listed in their order.
            sb.append(" ORDER BY 2");
            return sb.toString();
        } else if (detailName.equals("BL_DefSQLRule")) {
            // Same 14 copies for the same 15 placeholders as the JavaScript rule branch.
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            parameters.add(parameters.getParameter(0));
            sb.append("(DICTIONARY)");
            // The same Severity and Disabled to icon mapping as the JavaScript rule query, run
            // against BL_DefSQLRule. The two branches must be changed together to keep both grids
            // consistent.
            sb.append("       SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconInfo+"','"+iconGris+"'     FROM BL_DefSQLRule WHERE TableName=? AND Severity IS NULL AND Disabled=true");
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconInfo+"','"+iconVerde+"'    FROM BL_DefSQLRule WHERE TableName=? AND Severity IS NULL AND Disabled=false");
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconInfo+"','"+iconVerde+"'    FROM BL_DefSQLRule WHERE TableName=? AND Severity IS NULL AND Disabled IS NULL");
            
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconInfo+"','"+iconGris+"'     FROM BL_DefSQLRule WHERE TableName=? AND Severity=0       AND Disabled=true");
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconInfo+"','"+iconVerde+"'    FROM BL_DefSQLRule WHERE TableName=? AND Severity=0       AND Disabled=false");
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconInfo+"','"+iconVerde+"'    FROM BL_DefSQLRule WHERE TableName=? AND Severity=0       AND Disabled IS NULL");
            
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconWarning+"','"+iconGris+"'  FROM BL_DefSQLRule WHERE TableName=? AND Severity=1       AND Disabled=true");
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconWarning+"','"+iconVerde+"' FROM BL_DefSQLRule WHERE TableName=? AND Severity=1       AND Disabled=false");
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconWarning+"','"+iconVerde+"' FROM BL_DefSQLRule WHERE TableName=? AND Severity=1       AND Disabled IS NULL");
            
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconError+"','"+iconGris+"'    FROM BL_DefSQLRule WHERE TableName=? AND Severity=2       AND Disabled=true");
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconError+"','"+iconVerde+"'   FROM BL_DefSQLRule WHERE TableName=? AND Severity=2       AND Disabled=false");
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconError+"','"+iconVerde+"'   FROM BL_DefSQLRule WHERE TableName=? AND Severity=2       AND Disabled IS NULL");
            
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconError+"','"+iconGris+"'    FROM BL_DefSQLRule WHERE TableName=? AND Severity=3       AND Disabled=true");
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconError+"','"+iconVerde+"'   FROM BL_DefSQLRule WHERE TableName=? AND Severity=3       AND Disabled=false");
            sb.append(" UNION SELECT TableName,RuleIndex,RuleIndex,Description,'"+iconError+"','"+iconVerde+"'   FROM BL_DefSQLRule WHERE TableName=? AND Severity=3       AND Disabled IS NULL");
            
            // Sorts by RuleIndex, column 2.
            sb.append(" ORDER BY 2");
            return sb.toString();
        } else {
            // Rejects any detail name outside the three listed by getDetailTables.
            throw new RuntimeException("El parámetro detailName no es válido:"+detailName);
        }

    }

    
    @Override
    protected String getDetailMantPage(String detailName) {
        // Each path holds the detail table name as the controller segment with the mant action, so
        // a new detail table needs a matching controller path here.
        if (detailName.equals("BL_DefColumn")) {
            return "/controller/BL_DefColumn/action/mant";
        } else if (detailName.equals("BL_DefJavaScriptRule")) {
            return "/controller/BL_DefJavaScriptRule/action/mant";
        } else if (detailName.equals("BL_DefSQLRule")) {
            return "/controller/BL_DefSQLRule/action/mant";
        } else {
            // As in the other detail methods, an unknown name throws instead of returning a page.
            throw new RuntimeException("El parámetro detailName no es válido:"+detailName);
        }
    }
    
    
        
}
