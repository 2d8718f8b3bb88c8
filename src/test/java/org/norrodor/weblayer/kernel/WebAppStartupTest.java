package org.norrodor.weblayer.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;

import org.eclipse.jetty.server.session.DefaultSessionCache;
import org.eclipse.jetty.server.session.FileSessionDataStore;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;
import org.norrodor.weblayer.WebAppTestCase;

/**
 * Arranque y parada de la aplicación web, vistos desde fuera.
 */
public class WebAppStartupTest extends WebAppTestCase {
    /** El log del web.xml (elf.startup.log.fileName) */
    private static final File LOG = new File("target/weblayer.log");

    /** Arranca sin errores con los tres diccionarios cargados y al pararse detiene los tres sistemas */
    @Test
    public void startsAndStopsTheThreeLayers() throws Exception {
        // The log's current length is kept so that only lines written during this test are read.
        long start = LOG.length();
        // This starts a server of its own, apart from the shared one used by get with a relative
        // path.
        String url = startServer(new HashMap<String, String>());
        try {
            //Diccionario de datos (DL_Config por la conexión DATOS), de negocio (DL_Role) y web (el controller DL_Role)
            assertTrue(get(url + "/common/javascript").contains("var _debugAjax=false;"));
            assertTrue(get(url + "/common/dictionary/DL_Role").contains("new DefColumn(\"DL_Role\",\"Description\","));
            assertTrue(get(url + "/controller/DL_Role/action/mant").contains("<title>Roles</title>"));
        } finally {
            stopServer(url);
        }
        String log = logSince(start);
        assertFalse(log, log.contains(" ERROR "));
        int position = 0;
        for (String line : new String[] {"La DataLayer ha arrancado", "La BusinessLayer ha arrancado", "La WebLayer ha arrancado",
                                         "La WebLayer ha sido detenida", "La BusinessLayer ha sido detenida", "La DataLayer ha sido detenida"}) {
            // Each search starts where the previous match was found, which checks the order. The
            // layers start data, business, web and stop in the reverse order.
            position = log.indexOf(line, position);
            assertTrue(line + "\n" + log, position >= 0);
        }
    }

    /** La primera petición tiene una sesión pública; una que la DataLayer ya no conoce (tras reiniciar) se sustituye */
    @Test
    public void sessionsArePublicAndUnknownOnesReplaced() throws Exception {
        newSession();
        assertTrue(get("/common/javascript").contains("var _login=\"public\";"));

        String url = startServer(new HashMap<String, String>());
        try {
            //Las sesiones HTTP se guardan en disco y sobreviven al reinicio de la aplicación (la Session de la DataLayer es Serializable)
            WebAppContext context = context(url);
            // The context is stopped before its session cache is replaced with one stored on disk.
            context.stop();
            FileSessionDataStore store = new FileSessionDataStore();
            store.setStoreDir(Files.createTempDirectory("sessions").toFile());
            DefaultSessionCache cache = new DefaultSessionCache(context.getSessionHandler());
            cache.setSessionDataStore(store);
            context.getSessionHandler().setSessionCache(cache);
            context.start();
            get(url + "/common/javascript");
            finishRequest();
            // The HTTP session survives the restart on disk, but the DataLayer no longer knows it.
            // The next response must therefore be a public session with a new cookie.
            context.stop();
            context.start();

            Response response = request("GET", url + "/common/javascript", null, null);
            assertTrue(response.text.contains("var _login=\"public\";"));
            assertNotNull("Nueva sesión HTTP", response.header("Set-Cookie"));
        } finally {
            finishRequest();
            stopServer(url);
        }
    }

    /** Con KernelAuthorizationFactoryImplHardwired pasa toda petición; sin factoría de autorización, ninguna (403) */
    @Test
    public void withoutAuthorizationFactoryEveryRequestIsForbidden() {
        // An empty class name leaves this server with no authorization factory.
        String url = startServer(Collections.singletonMap("elf.startup.kernelauthorizationfactory.fqcn", ""));
        try {
            for (String path : new String[] {"/controls/css", "/common/javascript", "/controller/DL_Role/action/mant"}) {
                // A relative path goes to the shared server and gets 200. The same path on this
                // server gets 403.
                assertEquals(path, 200, request("GET", path, null, null).status);
                assertEquals(path, 403, request("GET", url + path, null, null).status);
            }
        } finally {
            stopServer(url);
        }
    }

    /** El script del diccionario trae las tablas, sus columnas y sus reglas de cliente; una tabla que no existe da un alert y un error en el log */
    @Test
    public void dictionaryScriptHasTablesColumnsAndClientRules() throws Exception {
        String script = get("/common/dictionary/DL_User,BL_DefTable");
        assertTrue(script.contains("defTable.setTableName(\"DL_User\");") && script.contains("defTable.setTableName(\"BL_DefTable\");"));
        // DL_User has 7 columns and BL_DefTable has 12. Splitting on the constructor gives one
        // piece more than its number of occurrences.
        assertEquals(7 + 12, script.split("defColumn=new DefColumn\\(").length - 1);
        assertTrue(script.contains("new DefColumn(\"DL_User\",\"IdRole\",6,0,false,20,0,\"(BusinessLayer)SELECT * FROM SQLSearch.DL_User.IdRole\","
                                   + "\"(BusinessLayer)SELECT * FROM SQLDescription.DL_User.IdRole\",listDependColumns,null,false,false,null,\"Rol\","));
        assertTrue(script.contains("function DL_User_checkPassword(record)")
                   && script.contains("javaScriptRule=new JavaScriptRule(\"La contrase\\u00f1a y su confirmaci\\u00f3n coinciden\",DL_User_checkPassword,"));

        long start = LOG.length();
        assertTrue(get("/common/dictionary/T1_NoTable").contains("alert('Se ha producido un error.\\nNo existe en el diccionario la tabla:T1_NoTable."));
        assertTrue(logSince(start).contains(" ERROR Se ha solicitado desde la web la tabla del diccionario 'T1_NoTable' pero no existe"));
    }

    /** El tamaño máximo de un Field sale de DL_Config, o del valor por defecto del código si no está la fila */
    @Test
    public void maxFieldSizeComesFromDLConfig() throws Exception {
        try {
            update("UPDATE DL_Config SET DataValue='30' WHERE Name='WL.MaxControlFieldSize'");
            assertTrue(get("/controller/DL_Config/action/mant").contains("size=\"30\""));
            update("DELETE FROM DL_Config WHERE Name='WL.MaxControlFieldSize'");
            // With the row gone, the size falls back to the default of 60.
            assertTrue(get("/controller/DL_Config/action/mant").contains("size=\"60\""));
        } finally {
            // MERGE puts the row back whether the UPDATE or the DELETE was the last to run.
            update("MERGE INTO DL_Config VALUES ('WL.MaxControlFieldSize', '60', 3, 'Tamaño máximo de un campo de texto')");
        }
    }

    //Jetty guarda la sesión al acabar la petición, después de enviar la respuesta: se espera antes de parar
    private static void finishRequest() throws InterruptedException {
        Thread.sleep(200);
    }

    private static String logSince(long start) throws Exception {
        byte[] bytes = Files.readAllBytes(LOG.toPath());
        // ISO-8859-1 maps each byte to one character, so any byte offset is a valid start.
        return new String(bytes, (int)start, bytes.length - (int)start, StandardCharsets.ISO_8859_1);
    }
}
