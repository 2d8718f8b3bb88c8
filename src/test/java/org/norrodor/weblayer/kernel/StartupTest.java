package org.norrodor.weblayer.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.norrodor.weblayer.WebAppTestCase;

public class StartupTest extends WebAppTestCase {

    /** La aplicación arranca y sirve el CSS de los controles: reset.css y el de cada control, con sus imágenes */
    @Test
    public void servesControlsCSS() {
        String css = get("/controls/css");
        assertTrue(css.contains("Reset: quita los margenes"));
        for (String control : new String[] {"Button", "Caption", "Field", "MultiField", "CheckField", "Frame", "Grid", "LateralMenu", "MenuBar",
                                            "ToolBar", "Tree", "TextAreaField", "TabbedPane", "ImageField"})
            assertTrue(control, css.contains(".Controls_" + control));
        // Image URLs in the CSS are absolute and start with the server's base URL.
        assertTrue(css.contains("url(" + baseUrl() + "/controls/img/"));
    }

    /** Las imágenes de los controles salen del classpath como image/gif; una que no existe falla */
    @Test
    public void servesControlsImages() {
        Response image = request("GET", "/controls/img/void.gif", null, null);
        assertEquals(200, image.status);
        assertEquals("image/gif", image.header("Content-Type"));
        // A GIF file starts with the six bytes "GIF89a".
        assertEquals("GIF89a", new String(image.bytes, 0, 6));
        // A missing image must not answer 200.
        assertNotEquals(200, request("GET", "/controls/img/noexiste.gif", null, null).status);
    }
}
