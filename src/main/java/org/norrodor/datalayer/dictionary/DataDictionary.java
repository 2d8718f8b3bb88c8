package org.norrodor.datalayer.dictionary;

/**
 * {DataLayer} Diccionario de datos: las conexiones del kernel, la seguridad y el fichero de log.
 */
public class DataDictionary {
	private final DefConnection _defConnection = new DefConnection();
	private final DefSecurity _defSecurity = new DefSecurity();
	private String _logFileName;

	public DefConnection getDefConnection() {
		return _defConnection;
	}

	public DefSecurity getDefSecurity() {
		return _defSecurity;
	}

	public String getLogFileName() {
		return _logFileName;
	}

	public void setLogFileName(String logFileName) {
		_logFileName = logFileName;
	}
}
