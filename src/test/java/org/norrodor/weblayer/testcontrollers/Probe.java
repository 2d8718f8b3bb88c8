package org.norrodor.weblayer.testcontrollers;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.norrodor.datalayer.DLSession;
import org.norrodor.datalayer.PageableRecordSet;
import org.norrodor.datalayer.Parameters;
import org.norrodor.weblayer.Controller;
import org.norrodor.weblayer.RemoteControllers;
import org.norrodor.weblayer.controllers.RecordWebState;
import org.norrodor.weblayer.View;
import org.norrodor.weblayer.ViewHTTPError;
import org.norrodor.weblayer.ViewPDF;
import org.norrodor.weblayer.ViewTextStream;
import org.norrodor.weblayer.WLSession;
import org.norrodor.weblayer.controls.Grid;
import org.w3c.dom.Document;

/**
 * Controller de las pruebas, como uno propio de una aplicación: se encuentra por su nombre
 * en el paquete por defecto (elf.startup.controllers.default.packagename).
 */
public class Probe extends Controller {

    @Override
    protected String getDefaultAction() {
        return "text";
    }

    /** Devuelve el parámetro text como texto plano */
    public View text(Map parameters) {
        // A missing text parameter yields "text=null".
        return new ViewTextStream(new StringReader("text=" + parameters.get("text")), "text/plain", false);
    }

    public View pdf(Map parameters) {
        // The body is just the PDF header bytes.
        return new ViewPDF("%PDF-1.4".getBytes(), "prueba.pdf", ViewPDF.ContentDisposition.Attachment);
    }

    public View missing(Map parameters) {
        return new ViewHTTPError("No existe la prueba", HttpServletResponse.SC_NOT_FOUND);
    }

    /** Grid sobre el PageableRecordSet de los roles */
    public View grid(Map parameters) {
        Grid grid = WLSession.getControls().createGrid("roles", roles(), 1, 100);
        grid.getColumnDefinitions().addColumnDefinition("Description", "Descripción", 100);
        return new ViewTextStream(new StringReader(grid.toHTML()), "text/html", false);
    }

    public long convert(long number, boolean odd) {
        // Example: convert(5, true) is 11 and convert(5, false) is 10; large numbers overflow
        // silently.
        return number * 2 + (odd ? 1 : 0);
    }

    public void fail() {
        throw new RuntimeException("Fallo de la prueba");
    }

    public Document echo(Document document) {
        return document;
    }

    /** Guarda en la sesión el PageableRecordSet de los roles y devuelve su UID */
    public String pageableRoles() {
        PageableRecordSet prst = roles();
        // Registering the set in the session is what lets a later getRecordSetPage call find it by
        // this UID.
        WLSession.getControllers().getController("DLSession").executeService("setPageableQuery", Arrays.asList(prst));
        return prst.getUID();
    }

    /** Un RecordWebState vacío: su estado (un enum) es null */
    public RecordWebState emptyState() {
        return new RecordWebState();
    }

    /** La segunda página de los roles pedida a esta misma aplicación con RemoteControllers, y en local; un rol leído en remoto y el estado de emptyState */
    public List remotePage() throws Exception {
        // The remote controllers point at this same application's absolute path, so each remote
        // call comes back to this server.
        RemoteControllers remote = WLSession.getRemoteControllers(new URL(WLSession.getPaths().getAbsolutePath()));
        String uid = (String)remote.getController("Probe").executeService("pageableRoles", new ArrayList());
        Object page = remote.getController("BLSession").executeService("getRecordSetPage", Arrays.asList(uid, 1L));
        // The local call pages a new set with its own UID, giving a result to compare with the
        // remote page.
        Object local = WLSession.getControllers().getController("BLSession").executeService("getRecordSetPage", Arrays.asList(pageableRoles(), 1L));
        RecordWebState created = (RecordWebState)remote.getController("BLSession").executeService("createRecord", Arrays.asList("DL_Role"));
        RecordWebState read = (RecordWebState)remote.getController("BLSession").executeService("readRecord", Arrays.asList(created.getUID(), Arrays.asList("USER", null), false));
        RecordWebState empty = (RecordWebState)remote.getController("Probe").executeService("emptyState", new ArrayList());
        // The order is remote page, local page, remote values, and the state from emptyState,
        // which is expected to be null.
        return Arrays.asList(page, local, read.getValues(), empty.getState());
    }

    /** Los roles, uno por página */
    private static PageableRecordSet roles() {
        // Page size 1 and ORDER BY IdRole make each page hold one known role; page 1 is the
        // second.
        return DLSession.getConnection().executePageableQuery("SELECT IdRole, Description FROM DL_Role ORDER BY IdRole", new Parameters(), 1);
    }
}
