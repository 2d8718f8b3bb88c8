package org.norrodor.weblayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.CookieHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.norrodor.weblayer.dictionary.DefXMLMapping;
import org.norrodor.weblayer.testcontrollers.Probe;
import org.norrodor.weblayer.webconnections.WebConnectionImplFullAccess;
import org.w3c.dom.Element;

/**
 * Los controllers por HTTP: los servicios de DLSession, showMessages, RemoteController y los caminos del
 * DispatcherController. Lo que necesita otros parámetros de contexto va a un segundo servidor con el paquete
 * de controllers por defecto de las pruebas y WebConnectionImplFullAccess como WebConnection por defecto.
 */
public class ControllersTest extends WebAppTestCase {

    /**
     * The "(BusinessLayer)" prefix picks the WebConnection; the query asks for the SQLSearch of
     * column DL_User.IdRole.
     */
    private static final String ROLES = "(BusinessLayer)SELECT * FROM SQLSearch.DL_User.IdRole";
    private static String _other;

    @BeforeClass
    public static void startOtherServer() {
        Map<String, String> params = new HashMap<String, String>();
        // Only this second server gets these parameters; the shared server keeps its own defaults.
        params.put("elf.startup.controllers.default.packagename", Probe.class.getPackage().getName());
        params.put("elf.startup.webconnection.fqcn", WebConnectionImplFullAccess.class.getName());
        _other = startServer(params);
    }

    @AfterClass
    public static void stopOtherServer() {
        stopServer(_other);
    }

    /** BusinessLayer da SQLSearch y SQLDescription de una columna y rechaza cualquier otro comando */
    @Test
    public void executeQueryThroughBusinessLayer() {
        assertEquals(rows(row("ADMIN", "Administrador"), row("USER", "Usuario")), returnValue(service("DLSession", "executeQuery", xmlString(ROLES), xmlParameters())));
        assertEquals(rows(row("Usuario")), returnValue(service("DLSession", "executeQuery", xmlString("(BusinessLayer)SELECT * FROM SQLDescription.DL_User.IdRole"), xmlParameters("USER"))));
        // On the shared server, plain SQL without a prefix is rejected with a 500.
        assertEquals(500, call("", "DLSession", "executeQuery", xmlString("SELECT Login FROM DL_User"), xmlParameters()).status);
    }

    /** Con WebConnectionImplFullAccess por defecto se ejecuta la SQL tal cual y queda un aviso en el log */
    @Test
    public void executeQueryWithFullAccess() throws Exception {
        File log = new File("target/weblayer.log");
        // Only the bytes added to the log after this point are checked. ISO_8859_1 maps every byte
        // to one character, so any log content can be decoded.
        long length = log.length();
        Response response = withoutCookies(() -> call(_other, "DLSession", "executeQuery", xmlString("SELECT Login FROM DL_User WHERE Login=?"), xmlParameters("admin")));
        assertEquals(rows(row("admin")), returnValue(response.text));
        byte[] bytes = Files.readAllBytes(log.toPath());
        String added = new String(bytes, (int)length, bytes.length - (int)length, StandardCharsets.ISO_8859_1);
        assertTrue(added, added.contains("WARN") && added.contains("WebConnectionFullAccess"));
    }

    /** GenericMant: la búsqueda filtra por los parámetros no vacíos y el detalle da las columnas de la tabla */
    @Test
    public void executeQueryThroughGenericMant() {
        String search = "(GenericMant)SELECT * FROM DL_User.search WHERE tableName='DL_User'";
        // There are four parameters, and empty ones do not filter. "Sist%" matches in the third
        // position but not in the fourth.
        assertEquals(rows(row("admin", "admin", "Administrador", "Sistema", "")), returnValue(service("DLSession", "executeQuery", xmlString(search), xmlParameters("", "", "Sist%", ""))));
        assertEquals(rows(), returnValue(service("DLSession", "executeQuery", xmlString(search), xmlParameters("", "", "", "Sist%"))));
        List<Object> columns = new ArrayList<Object>();
        for (Object row : (List<?>)returnValue(service("DLSession", "executeQuery",
                xmlString("(GenericMant)SELECT * FROM BL_DefTable.detail WHERE tableName='BL_DefTable' AND detailName='BL_DefColumn'"), xmlParameters("DL_Role"))))
            columns.add(((List<?>)row).get(1));
        assertEquals(Arrays.asList("IdRole", "Description"), columns);
    }

    /** La primera página llega con la consulta y las demás con BLSession.getRecordSetPage */
    @Test
    public void executePageableQuery() {
        Element prst = returnElement(service("DLSession", "executePageableQuery", xmlString(ROLES), xmlParameters(), xmlLong(1)));
        // The two rows of ROLES with page size 1 give 2 pages.
        assertEquals("2/1", prst.getAttribute("numpages") + "/" + prst.getAttribute("pagesize"));
        assertEquals(rows(row("ADMIN", "Administrador")), decode(prst));
        // The first page comes inside the response; page 1 (the second, counting from 0) is
        // fetched by the record set's prstid.
        assertEquals(rows(row("USER", "Usuario")), returnValue(service("BLSession", "getRecordSetPage", xmlString(prst.getAttribute("prstid")), xmlLong(1))));
    }

    /** Un Grid sobre un PageableRecordSet lo registra (setPageableQuery) para pedir después sus páginas */
    @Test
    public void gridRegistersItsPageableRecordSet() {
        // The Grid's HTML carries the id of the registered record set. The follow-up call uses the
        // same cookies, and so the same session, which is where the record set is kept.
        Matcher id = Pattern.compile("_pageableRecordSetId=\"([^\"]+)\"").matcher(get(_other + "/controller/Probe/action/grid"));
        assertTrue(id.find());
        assertEquals(rows(row("USER", "Usuario")), returnValue(call(_other, "BLSession", "getRecordSetPage", xmlString(id.group(1)), xmlLong(1)).text));
    }

    /** showMessages lista los mensajes con su nivel y pone los botones pedidos */
    @Test
    public void showMessages() {
        // text and level repeat in pairs, in order. "Dos <" must come back escaped, and
        // buttons=SiNo shows those two buttons instead of Aceptar.
        String page = get("/controller/WLSession/action/showMessages?text=Uno&level=WARNING&text=Dos%20%3C&level=ERROR&buttons=SiNo");
        assertTrue(page, page.matches("(?s).*warning\\.gif.*Uno.*error\\.gif.*Dos &lt;.*pressButton\\('Si'\\).*pressButton\\('No'\\).*"));
        assertFalse(page.contains("Aceptar"));
    }

    /** Un RemoteController a la propia aplicación mantiene su sesión (cookie) entre llamadas y da lo mismo que en local */
    @Test
    public void remoteControllerKeepsItsSession() {
        Object pages = returnValue(withoutCookies(() -> call(_other, "Probe", "remotePage")).text);
        assertEquals(Arrays.asList(rows(row("USER", "Usuario")), rows(row("USER", "Usuario")), row("USER", "Usuario"), null), pages);
    }

    /** Una acción, la acción por defecto y las Views ViewTextStream, ViewPDF y ViewHTTPError de un controller del paquete por defecto */
    @Test
    public void actionsAndViews() {
        assertEquals("text=hola", get(_other + "/controller/Probe/action/text?text=hola"));
        Response text = request("GET", _other + "/controller/Probe?text=hola", null, null);
        // Without an action the default one runs, and its response is marked no-cache.
        assertEquals("text=hola|no-cache", text.text + "|" + text.header("Cache-Control"));
        Response pdf = request("GET", _other + "/controller/Probe/action/pdf", null, null);
        assertEquals("application/pdf|attachment; filename=prueba.pdf|%PDF-1.4", pdf.header("Content-Type") + "|" + pdf.header("Content-Disposition") + "|" + pdf.text);
        Response missing = request("GET", _other + "/controller/Probe/action/missing", null, null);
        assertEquals(404, missing.status);
        assertTrue(missing.text.contains("No existe la prueba"));
    }

    /** Los argumentos se convierten a los tipos long y boolean del servicio, y sólo se rehacen objetos de clases del diccionario; un rawService recibe y devuelve el XML */
    @Test
    public void servicesAndRawServices() {
        // "20", "1" is expected to give "41" (with "0" it gives "40" below), so both texts are
        // converted to the service's long and boolean.
        assertEquals("41", returnValue(call(_other, "Probe", "convert", xmlString("20"), xmlString("1")).text));
        Response notMapped = call(_other, "Probe", "convert", "<OBJETO name=\"DefXMLMapping\" fqcn=\"" + DefXMLMapping.class.getName() + "\"></OBJETO>", xmlString("1"));
        // DefXMLMapping has no entry in the mapping dictionary, so the object is not rebuilt and
        // the call fails with this message.
        assertTrue(notMapped.text, notMapped.text.contains("No es posible obtener el FQCN del nombre de clase :DefXMLMapping"));
        Response echo = request("POST", _other + "/controller/Probe/rawService/echo", "<ECO>hola</ECO>", "text/xml");
        assertTrue(echo.text, echo.text.contains("<ECO>hola</ECO>"));
    }

    /** Un servicio que falla, un número de argumentos incorrecto y un controller o acción que no existen dan 500 */
    @Test
    public void errorsGive500() {
        assertEquals(500, call(_other, "Probe", "fail").status);
        // One argument where the service takes two.
        assertEquals(500, call(_other, "Probe", "convert", xmlString("20")).status);
        assertEquals(500, request("GET", _other + "/controller/NoExiste/action/text", null, null).status);
        assertEquals(500, request("GET", _other + "/controller/Probe/action/noExiste", null, null).status);
    }

    /** Con WL.AllowTamperData se admite un cuerpo de servicio que empieza por CR LF; sin él, no */
    @Test
    public void allowTamperData() throws Exception {
        // The body starts with CR LF; it is refused while WL.AllowTamperData is 0.
        String body = "\r\n" + serviceBody(xmlString("20"), xmlString("0"));
        assertEquals(500, request("POST", _other + "/controller/Probe/service/convert", body, "text/xml").status);
        update("UPDATE DL_Config SET DataValue='1' WHERE Name='WL.AllowTamperData'");
        try {
            assertEquals("40", returnValue(request("POST", _other + "/controller/Probe/service/convert", body, "text/xml").text));
        } finally {
            // Put back in finally, so a failed assertion does not leave the setting on for later
            // tests.
            update("UPDATE DL_Config SET DataValue='0' WHERE Name='WL.AllowTamperData'");
        }
    }

    //----------------------------------------

    /** Petición sin las cookies del cliente de las pruebas: en proceso, el CookieHandler también lo usaría el servidor */
    private static Response withoutCookies(Supplier<Response> call) {
        CookieHandler cookies = CookieHandler.getDefault();
        // The default CookieHandler is shared by the whole JVM, including the in-process server,
        // so it is cleared for the call and restored afterwards.
        CookieHandler.setDefault(null);
        try {
            return call.get();
        } finally {
            CookieHandler.setDefault(cookies);
        }
    }

    /** POST de un servicio a un servidor (base "" es el compartido) */
    private static Response call(String base, String controller, String service, String... arguments) {
        // An empty base means the shared server.
        return request("POST", (base.isEmpty() ? baseUrl() : base) + "/controller/" + controller + "/service/" + service, serviceBody(arguments), "text/xml; charset=UTF-8");
    }

    private static List<Object> row(Object... values) {
        return Arrays.asList(values);
    }

    @SafeVarargs
    private static List<Object> rows(List<Object>... rows) {
        return new ArrayList<Object>(Arrays.asList(rows));
    }
}
