package org.norrodor.example;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.norrodor.businesslayer.BLSession;
import org.norrodor.datalayer.DLSession;
import org.norrodor.weblayer.Controller;
import org.norrodor.weblayer.View;
import org.norrodor.weblayer.ViewJSP;

/**
 * Controller de ejemplo: página de inicio de la aplicación con un menú, una barra de herramientas,
 * un menú lateral y un árbol que abren las pantallas de mantenimiento.
 * 
 * Se encuentra por su nombre en el paquete por defecto (elf.startup.controllers.default.packagename):
 * /controller/Inicio
 */
public class Inicio extends Controller {

    private static final String[] PANTALLAS = { "DL_User", "DL_Role", "DL_Config", "BL_DefTable", "BL_DefColumn",
                                                "BL_DefJavaScriptRule", "BL_DefSQLRule", "BL_Sequence", "BL_SequenceValues" };

    protected String getDefaultAction() {
        return "inicio";
    }

    /**
     * El modelo de la página: título, login del usuario y las pantallas (nombre del controller y título
     * de su tabla en el diccionario de negocio).
     */
    public View inicio(Map parameters) {
        Map<String, String> pantallas = new LinkedHashMap<String, String>();
        for (String pantalla : PANTALLAS)
            pantallas.put(pantalla, BLSession.getDictionary().getDefTables().getDefTable(pantalla).getCaption());

        Map<String, Object> model = new HashMap<String, Object>();
        model.put("titulo", "Mantenimientos");
        model.put("login", DLSession.getUserIdentification().getLogin());
        model.put("pantallas", pantallas);
        return new ViewJSP("/WEB-INF/jsp/inicio.jsp", model);
    }
}
