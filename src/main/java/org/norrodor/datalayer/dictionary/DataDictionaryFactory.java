package org.norrodor.datalayer.dictionary;

import org.norrodor.datalayer.Connection;
import org.norrodor.datalayer.kernel.impl.connection.KernelConnectionFactoryImplJNDI;

/**
 * Crea diccionarios de datos.
 */
public class DataDictionaryFactory {

	/**
	 * Diccionario con dos conexiones JNDI: la de por defecto (DATOS) al DataSource de datos y DICTIONARY
	 * al del diccionario; sin factorías de autorización.
	 */
	public static DataDictionary createDictionaryWeb2Connection(String dataSourceNameData, String dataSourceNameDictionary, String logFileName) {
		DataDictionary dataDictionary = new DataDictionary();
		dataDictionary.setLogFileName(logFileName);
		addJNDIConnection(dataDictionary, Connection.DEFAULT_CONNECTION_NAME, dataSourceNameData);
		addJNDIConnection(dataDictionary, "DICTIONARY", dataSourceNameDictionary);
		return dataDictionary;
	}

	private static void addJNDIConnection(DataDictionary dataDictionary, String name, String dataSourceName) {
		DefKernelConnectionFactory defKernelConnectionFactory = new DefKernelConnectionFactory();
		defKernelConnectionFactory.setName(name);
		defKernelConnectionFactory.setFQCN(KernelConnectionFactoryImplJNDI.class.getName());
		defKernelConnectionFactory.getParameters().put("dataSourceName", dataSourceName);
		dataDictionary.getDefConnection().getDefKernelConnectionFactories().addDefKernelConnectionFactory(defKernelConnectionFactory);
	}
}
