package org.norrodor.weblayer;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.FragmentConfiguration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base de las pruebas que necesitan la aplicación web en marcha: un Jetty en proceso con src/main/webapp
 * (su web.xml y WEB-INF/jetty-env.xml) sobre una base de datos H2 en memoria. Se arranca una vez por JVM.
 */
public abstract class WebAppTestCase {

    /** URL de la base de datos de las pruebas (la lee jetty-env.xml de la propiedad weblayer.db.url) */
    public static final String DB_URL = "jdbc:h2:mem:weblayer;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;"
                                      + "INIT=RUNSCRIPT FROM 'classpath:org/norrodor/weblayer/sql/schema.sql'";

    /**
     * A single in-memory store set as the JVM's default cookie handler, so every HttpURLConnection
     * made by the tests shares it. newSession clears it.
     */
    private static final CookieManager COOKIES = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
    /**
     * Holds only the servers started by startServer, keyed by their base URL. The shared server is
     * never added.
     */
    private static final Map<String, Server> SERVERS = new HashMap<String, Server>();
    /**
     * Set on first use under the class lock and never cleared, so the shared server runs for the
     * rest of the JVM.
     */
    private static String _baseUrl;

    /** Respuesta HTTP completa */
    public static class Response {
        public final int status;
        public final Map<String, List<String>> headers;
        public final byte[] bytes;
        public final String text;

        Response(int status, Map<String, List<String>> headers, byte[] bytes) {
            this.status = status;
            this.headers = headers;
            this.bytes = bytes;
            // The text is always decoded as UTF-8, whatever charset the response declares.
            this.text = new String(bytes, StandardCharsets.UTF_8);
        }

        /** Primer valor de la cabecera (sin distinguir mayúsculas), null si no viene */
        public String header(String name) {
            // getHeaderFields has a null key for the status line. equalsIgnoreCase(null) is false,
            // so that entry never matches.
            for (Map.Entry<String, List<String>> e : headers.entrySet())
                if (name.equalsIgnoreCase(e.getKey())) return e.getValue().get(0);
            return null;
        }
    }

    /** URL base del servidor compartido, p.e. http://localhost:port/weblayer; lo arranca la primera vez */
    public static synchronized String baseUrl() {
        if (_baseUrl == null) _baseUrl = start(null);
        return _baseUrl;
    }

    /** Arranca otro servidor cuyos parámetros de contexto sustituyen a los del web.xml; devuelve su URL base */
    public static synchronized String startServer(Map<String, String> contextParams) {
        // Parameters go in element content, so escaping &, < and > is enough. An empty map gives
        // an override with no parameters.
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<web-app xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"3.1\">\n");
        for (Map.Entry<String, String> e : contextParams.entrySet())
            sb.append("<context-param><param-name>").append(escape(e.getKey())).append("</param-name><param-value>")
              .append(escape(e.getValue())).append("</param-value></context-param>\n");
        sb.append("</web-app>\n");
        try {
            // Jetty reads the file while the context starts. The file is removed at JVM exit, not
            // by stopServer.
            File override = File.createTempFile("override-web", ".xml");
            override.deleteOnExit();
            Files.write(override.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
            return start(override.getAbsolutePath());
        } catch (RuntimeException rex) {
            // Runtime exceptions pass through as they are, so they are not wrapped twice.
            throw rex;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /** El WebAppContext de un servidor arrancado con startServer */
    public static synchronized WebAppContext context(String url) {
        // An unknown URL, including the shared server's, gives a NullPointerException.
        return (WebAppContext)SERVERS.get(url).getHandler();
    }

    /** Para un servidor arrancado con startServer */
    public static synchronized void stopServer(String url) {
        try {
            // The entry is removed before stop. It is gone even if stop fails, and an unknown URL
            // ends as a RuntimeException wrapping a NullPointerException.
            SERVERS.remove(url).stop();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private static String start(String overrideDescriptor) {
        // This must be set before start, because jetty-env.xml reads it while the context is
        // configured.
        System.setProperty("weblayer.db.url", DB_URL);
        // This is JVM-wide. All servers run on localhost, and cookies ignore the port, so they
        // share one cookie store.
        CookieHandler.setDefault(COOKIES);
        // Port 0 takes a free ephemeral port. The real port is known only after start.
        Server server = new Server(0);
        WebAppContext context = new WebAppContext();
        context.setContextPath("/weblayer");
        context.setResourceBase(new File("src/main/webapp").getAbsolutePath());
        // EnvConfiguration and PlusConfiguration are what make WEB-INF/jetty-env.xml and its JNDI
        // entries take effect.
        context.setConfigurations(new Configuration[] { new WebInfConfiguration(), new WebXmlConfiguration(), new MetaInfConfiguration(),
                                                        new FragmentConfiguration(), new EnvConfiguration(), new PlusConfiguration(),
                                                        new JettyWebXmlConfiguration() });
        //Las clases de la aplicación son las del classpath de las pruebas
        context.setParentLoaderPriority(true);
        // A failing servlet or listener makes server.start throw, instead of the app answering
        // with errors later.
        context.setThrowUnavailableOnStartupException(true);
        //Soporte de JSP: Jasper se inicializa al arrancar el contexto
        context.addBean(new ServletContextHandler.Initializer(context, new JettyJasperInitializer()), true);
        if (overrideDescriptor != null) {
            // The override descriptor is applied after web.xml, so its context-params replace
            // those of the same name.
            context.setOverrideDescriptor(overrideDescriptor);
            //Cookie de sesión propia para no pisar la sesión del servidor compartido
            context.getSessionHandler().getSessionCookieConfig().setName("JSESSIONID" + (SERVERS.size() + 1));
        }
        server.setHandler(context);
        try {
            server.start();
        } catch (Exception ex) {
            throw new RuntimeException("No se ha podido arrancar la aplicación web", ex);
        }
        // new Server(0) creates exactly one connector.
        String url = "http://localhost:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort() + "/weblayer";
        if (overrideDescriptor != null) SERVERS.put(url, server);
        return url;
    }

    /** Olvida las cookies: la siguiente petición abre otra sesión HTTP */
    public static void newSession() {
        COOKIES.getCookieStore().removeAll();
    }

    /** Conexión JDBC a la misma base de datos en memoria (la cierra quien llama) */
    public static Connection db() {
        try {
            // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the app
            // and the tests see the same data. H2 runs INIT on every connection, so schema.sql
            // must tolerate an existing schema.
            return DriverManager.getConnection(DB_URL, "sa", "");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /** Ejecuta las sentencias SQL en la base de datos de las pruebas */
    public static void update(String... sqls) {
        // Statements run in order under the default auto-commit. A failing one stops the rest, and
        // the earlier ones stay applied.
        try (Connection connection = db(); Statement statement = connection.createStatement()) {
            for (String sql : sqls) statement.execute(sql);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /** Petición HTTP; path va detrás del contexto (p.e. "/controls/css") o es una URL completa */
    public static Response request(String method, String path, String body, String contentType) {
        try {
            // Anything starting with "http" is used as is. Any other path starts the shared server
            // if needed.
            HttpURLConnection connection = (HttpURLConnection)new URL(path.startsWith("http") ? path : baseUrl() + path).openConnection();
            connection.setRequestMethod(method);
            if (contentType != null) connection.setRequestProperty("Content-Type", contentType);
            if (body != null) {
                // This must be called before getOutputStream so that a body can be sent. The body
                // is always sent as UTF-8.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // This sends the request. For 4xx and 5xx, getInputStream throws, so the error stream
            // is read instead.
            int status = connection.getResponseCode();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // getErrorStream may return null when there is no body. try-with-resources skips
            // closing a null resource, and the loop reads nothing.
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while (in != null && (n = in.read(buffer)) != -1) bytes.write(buffer, 0, n);
            }
            return new Response(status, connection.getHeaderFields(), bytes.toByteArray());
        } catch (RuntimeException rex) {
            throw rex;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /** Cuerpo de un GET; la prueba falla si no es 200 */
    public static String get(String path) {
        Response response = request("GET", path, null, null);
        // The body goes into the failure message so the server's error page shows up in the test
        // report.
        assertEquals("GET " + path + "\n" + response.text, 200, response.status);
        return response.text;
    }

    /** Llama a un servicio de un controller con los argumentos ya codificados; devuelve el XML de respuesta */
    public static String service(String controller, String service, String... encodedArguments) {
        String path = "/controller/" + controller + "/service/" + service;
        Response response = request("POST", path, serviceBody(encodedArguments), "text/xml; charset=UTF-8");
        assertEquals("POST " + path + "\n" + response.text, 200, response.status);
        return response.text;
    }

    /** Cuerpo XML de la llamada a un servicio con los argumentos ya codificados */
    public static String serviceBody(String... encodedArguments) {
        // Arguments are appended raw. They must already be encoded with the xml* helpers.
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SERVICE><PARAMETERS>");
        for (String argument : encodedArguments) sb.append("<PARAMETER>").append(argument).append("</PARAMETER>");
        return sb.append("</PARAMETERS></SERVICE>").toString();
    }

    /** El elemento del valor devuelto (primer hijo de RETURNVALUE) de la respuesta de un servicio */
    public static Element returnElement(String responseXml) {
        try {
            // The bytes are UTF-8, matching the declaration in the XML. With no RETURNVALUE,
            // first(null) throws, and the exception carries the whole response.
            Document response = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(responseXml.getBytes(StandardCharsets.UTF_8)));
            return first((Element)response.getElementsByTagName("RETURNVALUE").item(0));
        } catch (Exception ex) {
            throw new RuntimeException(responseXml, ex);
        }
    }

    /** El valor devuelto de la respuesta de un servicio, como lo da decode */
    public static Object returnValue(String responseXml) {
        return decode(returnElement(responseXml));
    }

    /** TIPO: su texto (null si es nulo); bean: Map de sus propiedades; lista: List; RecordSet: List de filas de textos */
    public static Object decode(Element element) {
        // Example: <TIPO isnull="1"/> gives null. PROPIEDAD children give a TreeMap sorted by
        // name. A bean without properties decodes as an empty list, not an empty map.
        if (element.getTagName().equals("TIPO"))
            return element.hasAttribute("isnull") ? null : element.getTextContent();
        Map<String, Object> bean = new TreeMap<String, Object>();
        List<Object> list = new ArrayList<Object>();
        // ROWS returns at once and ignores any sibling after it. A VALUE without a child element
        // yields its plain text.
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (!(node instanceof Element)) continue;
            Element child = (Element)node;
            if (child.getTagName().equals("PROPIEDAD")) bean.put(child.getAttribute("name"), decode(first(child)));
            else if (child.getTagName().equals("VALUE")) list.add(first(child) == null ? child.getTextContent() : decode(first(child)));
            else if (child.getTagName().equals("ROW")) list.add(decode(child));
            else if (child.getTagName().equals("ROWS")) return decode(child);
        }
        return bean.isEmpty() ? list : bean;
    }

    /**
     * Skips text and whitespace nodes. Returns null when there is no child element.
     */
    private static Element first(Element element) {
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
            if (node instanceof Element) return (Element)node;
        return null;
    }

    public static String xmlNull() {
        return "<TIPO isnull=\"1\"/>";
    }

    public static String xmlString(String value) {
        // A null string becomes an explicit null TIPO, not an empty text.
        return value == null ? xmlNull() : xmlValue(0, escape(value));
    }

    public static String xmlLong(long value) {
        return xmlValue(4, String.valueOf(value));
    }

    public static String xmlInt(int value) {
        return xmlValue(3, String.valueOf(value));
    }

    public static String xmlBoolean(boolean value) {
        // Booleans travel as "1" or "0", the same form decode returns for flags such as editing
        // and success.
        return xmlValue(1, value ? "1" : "0");
    }

    public static String xmlList(String... encoded) {
        StringBuilder sb = new StringBuilder("<OBJETO name=\"List\">");
        for (String value : encoded) sb.append("<VALUE>").append(value).append("</VALUE>");
        return sb.append("</OBJETO>").toString();
    }

    /** Pares clave, valor ya codificados y alternados */
    public static String xmlMap(String... encodedKeyValuePairs) {
        StringBuilder sb = new StringBuilder("<OBJETO name=\"Map\">");
        // The arguments must come in pairs. An odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < encodedKeyValuePairs.length; i += 2)
            sb.append("<KEY>").append(encodedKeyValuePairs[i]).append("</KEY><VALUE>").append(encodedKeyValuePairs[i + 1]).append("</VALUE>");
        return sb.append("</OBJETO>").toString();
    }

    /** Lista Parameters de beans Parameter cuyo value es cada cadena (null admitido) */
    public static String xmlParameters(String... values) {
        StringBuilder sb = new StringBuilder("<OBJETO name=\"Parameters\">");
        // Each value goes through xmlString, so null entries become null TIPOs.
        for (String value : values)
            sb.append("<VALUE><OBJETO name=\"Parameter\"><PROPIEDAD name=\"value\">").append(xmlString(value)).append("</PROPIEDAD></OBJETO></VALUE>");
        return sb.append("</OBJETO>").toString();
    }

    private static String xmlValue(int dataType, String isoText) {
        return "<TIPO datatype=\"" + dataType + "\">" + isoText + "</TIPO>";
    }

    private static String escape(String text) {
        // The & must be replaced first, or the entities produced by the later replacements would
        // be escaped again. Example: "a<b&c" gives "a&lt;b&amp;c". Quotes are not escaped, so the
        // result is only valid in element content.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
