package org.norrodor.businesslayer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;

import org.h2.jdbcx.JdbcDataSource;
import org.norrodor.businesslayer.dictionary.BusinessDictionaryFactory;
import org.norrodor.datalayer.DLSession;
import org.norrodor.datalayer.DLSystem;
import org.norrodor.datalayer.dictionary.DataDictionaryFactory;

/**
 * Sistemas de la DataLayer y la BusinessLayer para las pruebas: DATOS y DICTIONARY son una misma base
 * de datos H2 en memoria con el esquema de la aplicación, publicada en el JNDI de Jetty.
 */
public class BLTestSystem {
	private static final String DATA_SOURCE = "BusinessLayerTest";
	private static DLSystem dlSystem;
	private static BLSystem blSystem;

	/**
	 * Arranca los sistemas (una vez), activa las sesiones en el hilo, ejecuta los comandos y recarga el diccionario de negocio.
	 */
	public static synchronized void start(String... commands) throws Exception {
		// The systems are static and built only once per JVM; later calls only activate sessions
		// in the current thread, run the commands and reload the dictionary.
		if (dlSystem == null) {
			JdbcDataSource dataSource = new JdbcDataSource();
			// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection
			// closes. DATABASE_TO_UPPER=FALSE keeps identifiers as written, and
			// CASE_INSENSITIVE_IDENTIFIERS=TRUE still lets "ct" and "CT" name the same table.
			dataSource.setURL("jdbc:h2:mem:businesslayertest;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;"
			                  + "INIT=RUNSCRIPT FROM 'classpath:org/norrodor/weblayer/sql/schema.sql'");
			Context comp = (Context) new InitialContext().lookup("java:comp");
			Context env;
			// Another test in the same JVM may already have created "env"; it is only created when
			// the lookup fails.
			try {
				env = (Context) comp.lookup("env");
			} catch (NameNotFoundException ex) {
				env = comp.createSubcontext("env");
			}
			// rebind replaces any earlier binding under the same name.
			env.rebind(DATA_SOURCE, dataSource);
			dlSystem = new DLSystem();
			dlSystem.startup(DataDictionaryFactory.createDictionaryWeb2Connection(DATA_SOURCE, DATA_SOURCE, System.getProperty("java.io.tmpdir") + "/businesslayertest/bl.log"));
			blSystem = new BLSystem();
		}
		// Sessions belong to a thread, so they are activated on every call, not only on the first
		// one.
		dlSystem.activateSessionInThread(dlSystem.createSessionSystem());
		blSystem.activateSessionInThread();
		for (String command : commands)
			DLSession.getConnection().executeUpdate(command, null);
		// Reloaded after the commands, so the dictionary includes the tables and rows they
		// inserted.
		reloadDictionary();
	}

	public static void reloadDictionary() {
		blSystem.setDictionary(BusinessDictionaryFactory.createDictionaryFromDB(DATA_SOURCE));
	}
}
