/*
 * Requests the three script endpoints and checks that they contain the expected generated lines
 * and the classpath scripts, in the right order. assertInOrder searches each part starting from
 * the end of the previous match, so a missing part and a part out of order fail the same way.
 * resource loads the expected script text under /org/norrodor/weblayer/<folder>/javascript/.
 */
package org.norrodor.weblayer.kernel.dispatchers;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.norrodor.weblayer.WebAppTestCase;

/**
 * Los scripts de cliente que sirven /common/javascript, /common/file y /controls/javascript.
 */
public class ClientScriptsTest extends WebAppTestCase {

    /** /common/javascript: primero las variables generadas y después global, WebLayer, BusinessLayer y DataLayer, en ese orden */
    @Test
    public void commonJavaScriptHasItsVariablesAndTheLayersInOrder() throws Exception {
        // The generated variables must all come before the four layer scripts. _displayName is
        // matched only up to its opening quote.
        String script = get("/common/javascript");
        assertInOrder(script, "var _absolutePath=\"" + baseUrl() + "\";", "var _contextPath=\"/weblayer\";", "var _login=\"public\";",
                      "var _displayName=\"", "var _debugAjax=false;", "var _previewModalWindow=false;",
                      resource("common", "global.js"), resource("common", "WebLayer.js"),
                      resource("common", "BusinessLayer.js"), resource("common", "DataLayer.js"));
    }

    /** /common/file sustituye cada ${nombre} por el parámetro de la petición, y por "" el que no llega */
    @Test
    public void commonFileReplacesTheVariables() {
        // %20 decodes to a space. No page or details parameters are sent, so both become "",
        // giving page: "" and _genericMantSplit("").
        String script = get("/common/file/GenericMant.js?controller=DL_Role&table=Tabla%20Uno");
        assertInOrder(script, "controller: \"DL_Role\",", "table: \"Tabla Uno\",", "page: \"\",", "details: _genericMantSplit(\"\"),");
        assertTrue(script, !script.contains("${"));
    }

    /** /controls/javascript: los scripts de los 15 controles en el orden en que Controls los registra */
    @Test
    public void controlsJavaScriptFollowsTheRegistrationOrder() throws Exception {
        // The array order is the expected order of the served scripts.
        String[] controls = {"Button", "Caption", "Field", "MultiField", "CheckField", "Frame", "Grid", "LateralMenu",
                             "MenuBar", "ToolBar", "PopupMenu", "Tree", "TextAreaField", "TabbedPane", "ImageField"};
        String[] scripts = new String[controls.length];
        for (int i = 0; i < controls.length; i++) scripts[i] = resource("controls", controls[i] + ".js");
        assertInOrder(get("/controls/javascript"), scripts);
    }

    private static void assertInOrder(String text, String... parts) {
        int position = 0;
        for (String part : parts) {
            // Trimming lets a resource's leading or trailing blank lines differ from the served
            // text.
            int found = text.indexOf(part.trim(), position);
            assertTrue("Falta o está fuera de orden: " + part, found >= 0);
            // The next search starts after this match, so parts may not overlap.
            position = found + part.trim().length();
        }
    }

    private static String resource(String folder, String fileName) throws Exception {
        try (InputStream in = ClientScriptsTest.class.getResourceAsStream("/org/norrodor/weblayer/" + folder + "/javascript/" + fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
            // ISO-8859-1 maps each byte to one character, so any file decodes. CRLF becomes LF so
            // the expected text uses LF line endings only.
            return new String(out.toByteArray(), "ISO-8859-1").replace("\r\n", "\n");
        }
    }
}
