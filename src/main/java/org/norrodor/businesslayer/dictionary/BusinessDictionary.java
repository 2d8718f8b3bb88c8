package org.norrodor.businesslayer.dictionary;

/**
 * Diccionario de negocio: las tablas y las conexiones de negocio.
 */
public class BusinessDictionary {
    private DefTables _defTables = new DefTables();
    private DefKernelBusinessConnections _defKernelBusinessConnections = new DefKernelBusinessConnections();

    public DefTables getDefTables() { return(this._defTables); }
    public DefKernelBusinessConnections getDefKernelBusinessConnections() { return(this._defKernelBusinessConnections); }
}
