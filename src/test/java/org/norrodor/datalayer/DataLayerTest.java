/*
 * Tests the DataLayer over two in-memory H2 databases, DATOS and DICTIONARY, described by a
 * DataDictionary built in code. startup() registers both connections through the H2 factory, plus
 * any authorization factories given. setUp activates a system session in the test thread, which
 * every DLSession call needs. It also fills the table T with different text in each database, so
 * tests can tell which connection answered. tearDown deactivates that session.
 */
package org.norrodor.datalayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.net.URI;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.norrodor.datalayer.dictionary.DataDictionary;
import org.norrodor.datalayer.dictionary.DefKernelAuthorizationFactory;
import org.norrodor.datalayer.dictionary.DefKernelConnectionFactory;
import org.norrodor.datalayer.kernel.KernelSession;
import org.norrodor.datalayer.kernel.impl.connection.KernelConnectionFactoryImplJNDI;
import org.norrodor.datalayer.kernel.services.security.KernelAuthorization;
import org.norrodor.datalayer.kernel.services.security.KernelAuthorizationFactory;

public class DataLayerTest {
	private static DLSystem dlSystem;

	/** Conexión del kernel de prueba: una base de datos H2 por su url. */
	public static class H2 extends KernelConnectionFactoryImplJNDI {
		/**
		 * Stays null until setUrl is called.
		 */
		private String _url;

		public void setUrl(String url) {
			_url = url;
		}

		@Override
		public java.sql.Connection getJDBCConnection() {
			try {
				// Opens a new JDBC connection on every call; DB_CLOSE_DELAY=-1 in the url keeps
				// each in-memory database, and its tables, alive between connections.
				return DriverManager.getConnection(_url);
			} catch (SQLException ex) {
				throw new RuntimeException(ex);
			}
		}
	}

	/** Autoriza las URI que empiezan por /ok, si se ha inicializado con una sesión. */
	public static class OkAuthorizationFactory implements KernelAuthorizationFactory {
		private KernelSession _kernelSession;

		public void init(KernelSession kernelSession) {
			_kernelSession = kernelSession;
		}

		public KernelAuthorization createKernelAuthorization() {
			// Authorizes only after init received a non-null session, and only paths starting with
			// "/ok", so "/okay" passes too.
			return (resource, protocol) -> (_kernelSession != null) && resource.getPath().startsWith("/ok");
		}
	}

	private static DLSystem startup(String... authorizationFactoryFQCNs) {
		DataDictionary dataDictionary = new DataDictionary();
		dataDictionary.setLogFileName(System.getProperty("java.io.tmpdir") + "/datalayertest/dl.log");
		for (String name : new String[] {"DATOS", "DICTIONARY"}) {
			DefKernelConnectionFactory defKernelConnectionFactory = new DefKernelConnectionFactory();
			defKernelConnectionFactory.setName(name);
			defKernelConnectionFactory.setFQCN(H2.class.getName());
			// Each name gets its own database, e.g. datalayertestDATOS, so the two connections
			// never share tables.
			defKernelConnectionFactory.getParameters().put("url", "jdbc:h2:mem:datalayertest" + name + ";DB_CLOSE_DELAY=-1");
			dataDictionary.getDefConnection().getDefKernelConnectionFactories().addDefKernelConnectionFactory(defKernelConnectionFactory);
		}
		for (int i = 0; i < authorizationFactoryFQCNs.length; i++)
			dataDictionary.getDefSecurity().getDefKernelAuthorizationFactories().addDefKernelAuthorizationFactory(new DefKernelAuthorizationFactory(authorizationFactoryFQCNs[i], i));
		// Every call builds a separate DLSystem; accessNeedsAnAuthorization relies on this to test
		// a system with a factory.
		DLSystem system = new DLSystem();
		system.startup(dataDictionary);
		return system;
	}

	@BeforeClass
	public static void setUp() {
		dlSystem = startup();
		dlSystem.activateSessionInThread(dlSystem.createSessionSystem());
		Connection connection = DLSession.getConnection();
		connection.executeUpdate("CREATE TABLE T(N VARCHAR) AS SELECT 'datos'", null);
		// The "(DICTIONARY)" prefix sends the command to the other connection; unprefixed commands
		// go to DATOS.
		connection.executeUpdate("(DICTIONARY)CREATE TABLE T(N VARCHAR) AS SELECT 'dictionary'", null);
		// Config values are stored as text with a DataType column, which configConvertsByDataType
		// expects to drive the conversion.
		connection.executeUpdate("CREATE TABLE DL_Config(Name VARCHAR, DataValue VARCHAR, DataType INT) AS SELECT * FROM (VALUES ('N', '5', 3), ('B', '1', 1))", null);
	}

	@AfterClass
	public static void tearDown() {
		dlSystem.deactivateSessionInThread();
	}

	@Test
	public void isoTextRoundTrips() throws Exception {
		// Booleans are written as "1" and read back from it.
		assertEquals("1", DLConvert.getISOStringFromObject(true, DataType.DT_BOOLEAN));
		assertEquals(Boolean.TRUE, DLConvert.getObjectFromISOString("1", DataType.DT_BOOLEAN));
		Date dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-02-29 13:45:10");
		assertEquals("2024-02-29 13:45:10", DLConvert.getISOStringFromObject(dateTime, DataType.DT_DATETIME));
		assertEquals(dateTime, DLConvert.getObjectFromISOString("2024-02-29 13:45:10", DataType.DT_DATETIME));
		assertEquals("2024-02-29", DLConvert.getISOStringFromObject(dateTime, DataType.DT_DATE));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-02-29"), DLConvert.getObjectFromISOString("2024-02-29", DataType.DT_DATE));
		// BigDecimal is written in plain notation: 1.00000000005E10 becomes "10000000000.5".
		assertEquals("10000000000.5", DLConvert.getISOStringFromObject(new BigDecimal("1.00000000005E10"), DataType.DT_BIGDECIMAL));
		assertEquals(new BigDecimal("10000000000.5"), DLConvert.getObjectFromISOString("10000000000.5", DataType.DT_BIGDECIMAL));
		// Null becomes "", but "" reads back as null only for non-string types; for DT_STRING it
		// stays "".
		assertEquals("", DLConvert.getISOStringFromObject(null, DataType.DT_INT));
		assertNull(DLConvert.getObjectFromISOString("", DataType.DT_INT));
		assertEquals("", DLConvert.getObjectFromISOString("", DataType.DT_STRING));
	}

	@Test
	public void commandPrefixChoosesConnection() {
		RecordSet rst = DLSession.getConnection().executeQuery("SELECT N FROM T");
		assertTrue(rst.next());
		assertEquals("datos", rst.getObject(0));
		rst = DLSession.getConnection().executeQuery("(DICTIONARY)SELECT N FROM T");
		assertTrue(rst.next());
		assertEquals("dictionary", rst.getObject(0));
		try {
			// An unknown prefix throws, and the message names the prefix.
			DLSession.getConnection().executeQuery("(OTRA)SELECT N FROM T");
			fail();
		} catch (RuntimeException ex) {
			assertTrue(ex.getMessage().contains("OTRA"));
		}
	}

	@Test
	public void parametersBindInOrder() throws Exception {
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-02-29 13:45:10");
		Parameters parameters = new Parameters();
		parameters.addParameter(new Parameter("a"));
		// A null parameter is bound as SQL NULL; here the CAST makes it an INT column.
		parameters.addParameter(new Parameter(null));
		parameters.addParameter(new Parameter(date));
		RecordSet rst = DLSession.getConnection().executeQuery("SELECT CAST(? AS VARCHAR), CAST(? AS INT), CAST(? AS TIMESTAMP)", parameters);
		assertTrue(rst.next());
		assertEquals("a", rst.getObject(0));
		assertNull(rst.getObject(1));
		assertEquals(DataType.DT_DATETIME, rst.getDataType(2));
		assertEquals(date, rst.getObject(2));
	}

	@Test
	public void pagesStartAtPageTimesPageSize() {
		// Five rows with page size 2 give ceil(5/2) = 3 pages.
		PageableRecordSet prst = DLSession.getConnection().executePageableQuery("SELECT X FROM SYSTEM_RANGE(1, 5)", null, 2);
		assertEquals(3, prst.getNumPages());
		// Pages count from 0: page 2 starts at row 2 * 2 = 4, which holds X = 5 and is also the
		// last row.
		prst.gotoBeginningOfPage(2);
		assertTrue(prst.next());
		assertEquals(5L, prst.getObject(0));
		assertFalse(prst.next());
	}

	@Test
	public void parameterEmptyWhenNullOrBlank() {
		assertTrue(new Parameter(null).isEmpty());
		// A blank string counts as empty, but the number 0 does not.
		assertTrue(new Parameter(" ").isEmpty());
		assertFalse(new Parameter("a").isEmpty());
		assertFalse(new Parameter(0).isEmpty());
	}

	@Test
	public void configConvertsByDataType() {
		assertEquals(Integer.valueOf(5), DLSession.getConfig().getValue("N", 60));
		assertEquals(Boolean.TRUE, DLSession.getConfig().getValue("B", false));
		// A missing name returns the given default.
		assertEquals("x", DLSession.getConfig().getValue("NONE", "x"));
	}

	@Test
	public void onlyOwnSessionsAreValid() {
		Session session = dlSystem.createSessionPublic();
		assertTrue(dlSystem.isValidSession(session));
		// A session is valid only for the DLSystem that created it.
		assertFalse(new DLSystem().isValidSession(session));
	}

	@Test
	public void accessNeedsAnAuthorization() throws Exception {
		// The setUp system has no authorization factory, so even "/ok" is denied.
		assertFalse(DLSession.getSecurity().isAccessAuthorized(new URI("/ok"), "HTTP/1.1"));
		Security security = startup(OkAuthorizationFactory.class.getName()).getSecurity();
		// A true result also shows that init was given a session.
		assertTrue(security.isAccessAuthorized(new URI("/ok"), "HTTP/1.1"));
		assertFalse(security.isAccessAuthorized(new URI("/no"), "HTTP/1.1"));
	}
}
