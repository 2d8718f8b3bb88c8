/*
 * Requests the example start page from the shared test server and checks the HTML for the title,
 * the public login, the four control constructors, element ids of the form
 * Controls.<control>.<name>... for several screens, a screen caption and the controller base URL.
 */
package org.norrodor.example;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.norrodor.weblayer.WebAppTestCase;

public class InicioTest extends WebAppTestCase {

    /** El controller del paquete por defecto pasa su modelo al JSP, que dibuja los cuatro controles con las pantallas */
    @Test
    public void rendersStartPage() {
        // No action is given, so the controller's default action answers.
        String html = get("/controller/Inicio");
        String[] expected = { "<title>Mantenimientos</title>", "<b id=\"login\">public</b>",
                              "new MenuBar(\"menuBar\")", "new ToolBar(\"toolBar\")", "new LateralMenu(\"lateralMenu\"", "new Tree(\"tree\"",
                              "id=\"Controls.MenuBar.menuBar.item.DL_User.Middle\"", "id=\"Controls.ToolBar.toolBar.Middle.DL_Role\"",
                              "id=\"Controls.LateralMenu.lateralMenu.item.BL_DefTable\"", "id=\"Controls.Tree.tree.node.BL_SequenceValues\"",
                              ">Valores de secuencia<", baseUrl() + "/controller/\"" };
        // Checks each fragment on its own; the failure message holds the fragment and the whole
        // page.
        for (String text : expected)
            assertTrue(text + "\n" + html, html.contains(text));
    }
}
