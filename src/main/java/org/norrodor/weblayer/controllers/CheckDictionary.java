/*
 * Builds the dictionary synchronisation window. It asks the BLSession controller's checkTables
 * service for the conflicts and shows them in a selectable grid. Inline script sends the selected
 * row's key to BLSession.solveDictionaryConflict. After each solve the page reloads, so the
 * conflicts are recomputed on the server. Cerrar closes the modal window with a null result.
 */
package org.norrodor.weblayer.controllers;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Map;

import org.norrodor.datalayer.RecordSet;
import org.norrodor.weblayer.Controller;
import org.norrodor.weblayer.View;
import org.norrodor.weblayer.ViewTextStream;
import org.norrodor.weblayer.WLSession;
import org.norrodor.weblayer.controls.Button;
import org.norrodor.weblayer.controls.ColumnDefinitions;
import org.norrodor.weblayer.controls.Controls;
import org.norrodor.weblayer.controls.Grid;

/**
 * Controller que muestra los conflictos entre el diccionario de negocio y la base de datos
 * y permite resolverlos.
 */
public class CheckDictionary extends Controller {

    /**
     * Ofrece la ventana (modal) con el grid de los conflictos de BLSession.checkTables. Las nueve
     * primeras columnas son la clave de cada fila y los parámetros de solveDictionaryConflict.
     */
    @SuppressWarnings("deprecation")
    public View showWindow(Map parameters) {
        Controls controls = WLSession.getControls();
        // The service is called with an empty argument list. Its result is cast to RecordSet, so
        // any other return type fails here with a ClassCastException.
        RecordSet conflicts = (RecordSet) WLSession.getControllers().getController("BLSession").executeService("checkTables", new ArrayList());
        // The 9 is the key column count. It must match the nine key arguments that the client
        // script passes to solveDictionaryConflict.
        Grid grid = controls.createGrid("gridConflicts", conflicts, 9, true, 300);
        ColumnDefinitions columnDefinitions = new ColumnDefinitions();
        columnDefinitions.addColumnDefinition("conflictType", "Tipo", 40);
        columnDefinitions.addColumnDefinition("dictionaryConnectionName", "Conexi\u00f3n", 75);
        columnDefinitions.addColumnDefinition("dictionaryTableName", "Tabla", 100);
        columnDefinitions.addColumnDefinition("dictionaryColumnName", "Columna", 100);
        columnDefinitions.addColumnDefinition("dictionaryDataType", "Tipo dato", 70);
        columnDefinitions.addColumnDefinition("dataBaseConnectionName", "Conexi\u00f3n BD", 90);
        columnDefinitions.addColumnDefinition("dataBaseTableName", "Tabla BD", 100);
        columnDefinitions.addColumnDefinition("dataBaseColumnName", "Columna BD", 100);
        columnDefinitions.addColumnDefinition("dataBaseDataType", "Tipo BD", 70);
        // message is listed last and is only shown, since the solve call sends just keys[0]
        // through keys[8].
        columnDefinitions.addColumnDefinition("message", "Mensaje", 225);
        grid.setColumnDefinitions(columnDefinitions);
        Button buttonSolve = controls.createButton("buttonSolve", "Resolver");
        buttonSolve.setDefaultButton(true);
        String contextPath = WLSession.getPaths().getContextPath();

        StringBuilder sb = new StringBuilder();
        sb.append("<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n");
        sb.append("<title>Sincronizar el diccionario</title>\n");
        sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + contextPath + "/controls/css\">\n");
        sb.append("<script type=\"text/javascript\" src=\"" + contextPath + "/common/javascript\"></script>\n");
        sb.append("<script type=\"text/javascript\" src=\"" + contextPath + "/controls/javascript\"></script>\n");
        sb.append("<script type=\"text/javascript\">\n");
        sb.append("  function buttonSolve_onClick() {\n");
        sb.append("    var keys = gridConflicts.getSelectedKeys();\n");
        // getSelectedKeys returns null when no row is selected, so the user is warned and nothing
        // is sent.
        sb.append("    if (keys == null) { alert(\"Seleccione un conflicto.\"); return; }\n");
        // Blank key parts become null, so they reach solveDictionaryConflict as null rather than
        // as empty strings.
        sb.append("    for (var i = 0; i < keys.length; i++) { if (keys[i] === \"\") keys[i] = null; }\n");
        // The callback reloads the page, which runs showWindow and checkTables again, so the grid
        // reflects the state after the change.
        sb.append("    BLSession.solveDictionaryConflict(keys[0], keys[1], keys[2], keys[3], keys[4], keys[5], keys[6], keys[7], keys[8], function() { window.location.reload(); });\n");
        sb.append("  }\n");
        sb.append("  function buttonClose_onClick() {\n");
        sb.append("    WLSession.closeModalWindow(null);\n");
        sb.append("  }\n");
        sb.append("</script>\n</head>\n<body>\n");
        // colspan=3 lets the grid span the spacer cell and both button cells of the row below.
        sb.append("<table border=\"0\" cellpadding=\"2\" cellspacing=\"0\">\n<tr><td colspan=\"3\">" + grid.toHTML() + "</td></tr>\n");
        // The empty 100%-wide cell takes the spare width, pushing Resolver and Cerrar to the
        // right.
        sb.append("<tr><td width=\"100%\"></td><td>" + buttonSolve.toHTML() + "</td><td>" + controls.createButton("buttonClose", "Cerrar").toHTML() + "</td></tr>\n</table>\n");
        sb.append("</body>\n</html>\n");
        return new ViewTextStream(new StringReader(sb.toString()), "text/html", false);
    }

}
