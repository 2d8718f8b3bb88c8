/*
 * Checks the text format that Layout.parse turns into a tree of Layout nodes. '|' separates rows
 * and ',' separates cells; '#' marks a caption, quotes mark text, [ ] nests a container, and { }
 * opens frame, tabs, button, grid and detail blocks. Further tests cover field width options and
 * alignment marks, and each listed malformed input must be rejected. The last tests parse the
 * search and edit layouts built by GenericMant for the controllers, and check which default
 * buttons, grid and detail those builders add.
 */
package org.norrodor.weblayer.controllers.genericmant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.norrodor.weblayer.controllers.BL_DefColumn;
import org.norrodor.weblayer.controllers.BL_DefJavaScriptRule;
import org.norrodor.weblayer.controllers.BL_DefSQLRule;
import org.norrodor.weblayer.controllers.BL_DefTable;
import org.norrodor.weblayer.controllers.BL_Sequence;
import org.norrodor.weblayer.controllers.BL_SequenceValues;
import org.norrodor.weblayer.controllers.DL_Config;
import org.norrodor.weblayer.controllers.DL_Role;
import org.norrodor.weblayer.controllers.DL_User;
import org.norrodor.weblayer.controllers.genericmant.Layout.Type;

public class LayoutTest {

    /**
     * Reads a node by row and column of a container. An absent position throws
     * IndexOutOfBoundsException from the list.
     */
    private static Layout cell(Layout container, int row, int column) {
        return container.rows.get(row).get(column);
    }

    @Test
    public void testContainerRowsAndCells() {
        // Spaces around tokens are ignored. Row 0 holds caption A and field A; row 1 holds one
        // nested container whose single row is the text x followed by the container [B].
        Layout root = Layout.parse(" #A , A | [ 'x' ,[B]| ] ");
        assertEquals(Type.CONTAINER, root.type);
        assertEquals(2, root.rows.size());
        assertEquals(Type.CAPTION, cell(root, 0, 0).type);
        assertEquals("A", cell(root, 0, 0).name);
        assertEquals(Type.FIELD, cell(root, 0, 1).type);
        Layout nested = cell(root, 1, 0);
        assertEquals(Type.CONTAINER, nested.type);
        // A trailing '|' right before ']' must not add an empty row.
        assertEquals("stray '|' before ']' adds no row", 1, nested.rows.size());
        assertEquals(Type.TEXT, cell(nested, 0, 0).type);
        assertEquals("x", cell(nested, 0, 0).name);
        assertEquals("B", cell(cell(nested, 0, 1), 0, 0).name);
    }

    @Test
    public void testFieldOptions() {
        // "B 20,250" reads the number after the comma as a description width, not as a new cell.
        // In "D 12,#E" the '#' starts a new caption cell, so D's description width stays 0.
        Layout root = Layout.parse("A 20|B 20,250|C password|D 12,#E");
        assertEquals(20, cell(root, 0, 0).width);
        assertEquals(0, cell(root, 0, 0).descriptionWidth);
        assertEquals(20, cell(root, 1, 0).width);
        assertEquals(250, cell(root, 1, 0).descriptionWidth);
        assertTrue(cell(root, 2, 0).password);
        assertFalse(cell(root, 1, 0).password);
        assertEquals(12, cell(root, 3, 0).width);
        assertEquals(0, cell(root, 3, 0).descriptionWidth);
        assertEquals(Type.CAPTION, cell(root, 3, 1).type);
        List<String> fields = new ArrayList<String>();
        // getFields collects only FIELD names, in order, so caption E is left out.
        root.getFields(fields);
        assertEquals(Arrays.asList("A", "B", "C", "D"), fields);
    }

    @Test
    public void testFrameTabsButtonsGridDetail() {
        // A frame takes a quoted title and one container. Tabs take one container per title. A
        // button takes a name, a caption and an optional default flag.
        Layout root = Layout.parse("{F 'Marco' [A]},{T 'Uno','Dos' [B]|[C]}|{B 'b1','Uno'},{B 'b2','Dos' default},{GRID},{DETAIL}");
        Layout frame = cell(root, 0, 0);
        assertEquals(Type.FRAME, frame.type);
        assertEquals("Marco", frame.name);
        assertEquals("A", cell(frame.children.get(0), 0, 0).name);
        Layout tabs = cell(root, 0, 1);
        assertEquals(Type.TABS, tabs.type);
        assertEquals(Arrays.asList("Uno", "Dos"), tabs.titles);
        assertEquals("C", cell(tabs.children.get(1), 0, 0).name);
        assertEquals("b1", cell(root, 1, 0).name);
        assertEquals("Uno", cell(root, 1, 0).caption);
        assertFalse(cell(root, 1, 0).defaultButton);
        assertTrue(cell(root, 1, 1).defaultButton);
        assertEquals(Type.GRID, cell(root, 1, 2).type);
        assertEquals(Type.DETAIL, cell(root, 1, 3).type);
        // With a null name, contains still finds the DETAIL block, which has no name in the text.
        assertTrue(root.contains(Type.BUTTON, "b2"));
        assertFalse(root.contains(Type.BUTTON, "b3"));
        assertTrue(root.contains(Type.DETAIL, null));
    }

    @Test
    public void testAlignment() {
        // '<' and '>' set left and right alignment, and doubling the mark also sets expand. An
        // unmarked cell has null alignment and no expand.
        Layout root = Layout.parse("< A, << B, > C, >> D, E");
        String[] aligns = {"left", "left", "right", "right", null};
        boolean[] expands = {false, true, false, true, false};
        for (int i = 0; i < 5; i++) {
            assertEquals(aligns[i], cell(root, 0, i).align);
            assertEquals(expands[i], cell(root, 0, i).expand);
        }
    }

    @Test
    public void testErrors() {
        // Each input must fail: an unclosed bracket, a stray ']', an unknown block letter, tabs
        // with two titles but one container, an unknown option after a width, and an unclosed
        // quote.
        for (String layout : new String[] {"[A", "A]", "{X}", "{T 'a','b' [A]}", "A 1 foo", "'abc"}) {
            try {
                Layout.parse(layout);
                fail("Debería fallar: " + layout);
            } catch (RuntimeException ex) {
                assertTrue(ex.getMessage().startsWith("Layout no válido"));
            }
        }
    }

    @Test
    public void testLayoutsOfTheControllers() {
        // Only these five controllers' search layouts are parsed. Any parse exception fails the
        // test.
        GenericMant[] withSearch = {new DL_User(), new DL_Role(), new DL_Config(), new BL_DefTable(), new BL_Sequence()};
        for (GenericMant mant : withSearch)
            Layout.parse(GenericMant.getSearchLayout(mant.getSearchFieldsLayout()));
        // All nine edit layouts are built with details enabled.
        GenericMant[] all = {new DL_User(), new DL_Role(), new DL_Config(), new BL_DefTable(), new BL_Sequence(), new BL_SequenceValues(),
                new BL_DefColumn(), new BL_DefJavaScriptRule(), new BL_DefSQLRule()};
        for (GenericMant mant : all)
            Layout.parse(GenericMant.getMantLayout(mant.getMantFieldsLayout(), true));
    }

    @Test
    public void testDefaultSearchButtonsAndGrid() {
        // A layout holding only fields comes back with the five search buttons and a grid added.
        Layout added = Layout.parse(GenericMant.getSearchLayout("[#A,A]"));
        for (String button : new String[] {"buttonLimpiar", "buttonBuscar", "buttonNuevo", "buttonEditar", "buttonBorrar"})
            assertTrue(button, added.contains(Type.BUTTON, button));
        assertTrue(added.contains(Type.GRID, null));
        // BL_DefTable's own search layout comes back only wrapped in brackets, with nothing added.
        String complete = ((GenericMant) new BL_DefTable()).getSearchFieldsLayout();
        assertEquals("[" + complete + "]", GenericMant.getSearchLayout(complete));
    }

    @Test
    public void testDefaultMantButtonsAndDetail() {
        Layout added = Layout.parse(GenericMant.getMantLayout("[#A,A]", true));
        assertTrue(added.contains(Type.DETAIL, null));
        assertTrue(added.contains(Type.BUTTON, "buttonAceptar"));
        assertTrue(added.contains(Type.BUTTON, "buttonCancelar"));
        // With false as the second argument, no DETAIL block is added.
        assertFalse(Layout.parse(GenericMant.getMantLayout("[#A,A]", false)).contains(Type.DETAIL, null));
        String complete = ((GenericMant) new BL_DefTable()).getMantFieldsLayout();
        // BL_DefTable's own edit layout is likewise only wrapped in brackets.
        assertEquals("[" + complete + "]", GenericMant.getMantLayout(complete, true));
    }
}
