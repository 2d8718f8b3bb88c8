/*
 * Builds the data, business and web dictionaries from a map of startup string parameters, each
 * loader creating a base dictionary through its factory and then adding or overriding entries from
 * the parameters. A parameter that is missing or only whitespace counts as unset, so the default
 * or base entry is kept; a non-blank value is used as given, untrimmed. The loaders only read the
 * default fields, so they can run in any order, and each needs a non-null parameters map.
 */
package org.norrodor.weblayer.dictionary;

import java.io.File;
import java.util.Map;

import org.norrodor.businesslayer.dictionary.BusinessDictionary;
import org.norrodor.businesslayer.dictionary.BusinessDictionaryFactory;
import org.norrodor.businesslayer.dictionary.DefKernelBusinessConnection;
import org.norrodor.datalayer.dictionary.DataDictionary;
import org.norrodor.datalayer.dictionary.DataDictionaryFactory;
import org.norrodor.datalayer.dictionary.DefKernelAuthorizationFactory;
import org.norrodor.datalayer.dictionary.DefKernelConnectionFactory;
import org.norrodor.datalayer.kernel.impl.connection.filesystem.KernelConnectionFactoryImplFileSystem;

public class DictionaryLoaders {
    /**
     * Data source names used when the matching startup parameter is unset.
     */
    private String DEFAULT_DATASOURCE_NAME_DATOS      = "DATOS";
    private String DEFAULT_DATASOURCE_NAME_DICTIONARY = "DICTIONARY";
    /**
     * Relative path built with the platform separator, e.g. ../logs/app.log on Unix-like systems.
     */
    private String DEFAULT_LOG_FILE_NAME              = ".." + File.separator + "logs" + File.separator + "app.log";
    
    /**
     * The two data source names and the log file name go to the factory that creates the
     * dictionary; connection factories and the authorization list are then patched on the returned
     * dictionary.
     */
    public DataDictionary loadDataDictionary(Map<String,String> parameters) {
        String dataSourceNameDatos      = parameters.get("elf.startup.datasource.data");
        if ((dataSourceNameDatos == null) || (dataSourceNameDatos.trim().equals("")))
            dataSourceNameDatos = DEFAULT_DATASOURCE_NAME_DATOS;
        
        String dataSourceNameDictionary = parameters.get("elf.startup.datasource.dictionary");
        if ((dataSourceNameDictionary == null) || (dataSourceNameDictionary.trim().equals("")))
            dataSourceNameDictionary = DEFAULT_DATASOURCE_NAME_DICTIONARY;
        
        String logFileName              = parameters.get("elf.startup.log.fileName");
        if ((logFileName == null) || (logFileName.trim().equals("")))
            logFileName = DEFAULT_LOG_FILE_NAME;
        
        DataDictionary dataDictionary = DataDictionaryFactory.createDictionaryWeb2Connection(dataSourceNameDatos,dataSourceNameDictionary,logFileName);
        
        // An optional extra data source is registered with the JNDI connection factory class, its
        // name and its dataSourceName parameter both taking the given value.
        String otherDataSource = parameters.get("elf.startup.datasource.other");
        if ((otherDataSource != null) && (!otherDataSource.trim().equals(""))) {
            DefKernelConnectionFactory defKernelConnectionFactory = new DefKernelConnectionFactory();
            defKernelConnectionFactory.setName(otherDataSource);
            defKernelConnectionFactory.setFQCN("org.norrodor.datalayer.kernel.impl.connection.KernelConnectionFactoryImplJNDI");
            defKernelConnectionFactory.getParameters().put("dataSourceName",otherDataSource);
            dataDictionary.getDefConnection()
                          .getDefKernelConnectionFactories()
                          .addDefKernelConnectionFactory(defKernelConnectionFactory);
        }
        
        // The FileSystem connection factory is added on every call, with no parameters set here.
        DefKernelConnectionFactory defKernelConnectionFactory = new DefKernelConnectionFactory();
        defKernelConnectionFactory.setName("FileSystem");
        defKernelConnectionFactory.setFQCN(KernelConnectionFactoryImplFileSystem.class.getName());
        dataDictionary.getDefConnection()
                      .getDefKernelConnectionFactories()
                      .addDefKernelConnectionFactory(defKernelConnectionFactory);
        
        String kernelAuthorizationFactoryFQCNs = parameters.get("elf.startup.kernelauthorizationfactory.fqcn");
        if ((kernelAuthorizationFactoryFQCNs != null) && (!kernelAuthorizationFactoryFQCNs.trim().equals(""))) {
            // Comma-separated list; entries are not trimmed, so spaces around commas stay in the
            // class names.
            String[] kernelAuthorizationFactoryFQCN = kernelAuthorizationFactoryFQCNs.split(",");
            // When the parameter is set, the configured list replaces the authorization factories
            // the dictionary already had instead of extending them.
            dataDictionary.getDefSecurity().getDefKernelAuthorizationFactories().clear();
            // Each factory gets its position as the second argument: "a.X,b.Y" yields a.X with 0
            // and b.Y with 1.
            for( int i=0; i<kernelAuthorizationFactoryFQCN.length; i++ )
                dataDictionary.getDefSecurity()
                              .getDefKernelAuthorizationFactories()
                              .addDefKernelAuthorizationFactory(new DefKernelAuthorizationFactory(kernelAuthorizationFactoryFQCN[i],i));
        }
        
        return(dataDictionary);
    }
    
    public BusinessDictionary loadBusinessDictionary(Map<String,String> parameters) {
        String dataSourceNameDictionary = parameters.get("elf.startup.datasource.dictionary");
        if ((dataSourceNameDictionary == null) || (dataSourceNameDictionary.trim().equals("")))
            dataSourceNameDictionary = DEFAULT_DATASOURCE_NAME_DICTIONARY;
        
        BusinessDictionary businessDictionary = BusinessDictionaryFactory.createDictionaryFromDB(dataSourceNameDictionary);
        
        // A configured business connection class is registered under the name APP with a null
        // third argument and made the default connection.
        if ((parameters.get("elf.startup.businessconnection.fqcn") != null) && (!parameters.get("elf.startup.businessconnection.fqcn").trim().equals(""))) {
            businessDictionary.getDefKernelBusinessConnections()
                              .addDefKernelBusinessConnection(new DefKernelBusinessConnection("APP",parameters.get("elf.startup.businessconnection.fqcn"),null));
            businessDictionary.getDefKernelBusinessConnections().setDefaultConnectionName("APP");
        }
        
        return(businessDictionary);
    }
    
    public WebDictionary loadWebDictionary(Map<String,String> parameters) {
        // Starts from the built-in web dictionary, whose default connection is BusinessLayer.
        WebDictionary webDictionary = WebDictionaryFactory.createDictionarSimple();
        // A configured class adds an APP connection and moves the default from BusinessLayer to
        // APP; the BusinessLayer and GenericMant entries remain.
        if ((parameters.get("elf.startup.webconnection.fqcn") != null) && (!parameters.get("elf.startup.webconnection.fqcn").trim().equals(""))) {
            webDictionary.getDefWebConnections().addDefWebConnection(new DefWebConnection("APP",parameters.get("elf.startup.webconnection.fqcn")));
            webDictionary.getDefWebConnections().setDefaultWebConnectionName("APP");
        }
        
        // Set unconditionally, so a missing parameter stores null and a blank one is kept as
        // blank, unlike the checks above.
        webDictionary.getDefControllers().setDefaultPackageName(parameters.get("elf.startup.controllers.default.packagename"));
        
        return(webDictionary);
    }
}
