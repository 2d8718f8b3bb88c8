/*
 * Keeps the business connection definitions by name, so adding one with a name already present
 * replaces the earlier entry, and records which of them is the default.
 */
package org.norrodor.businesslayer.dictionary;

import java.util.HashMap;

public class DefKernelBusinessConnections extends HashMap<String,DefKernelBusinessConnection> {
    private String _defaultConnectionName;

    public void addDefKernelBusinessConnection(DefKernelBusinessConnection defKernelBusinessConnection) {
        this.put(defKernelBusinessConnection.getName(), defKernelBusinessConnection);
    }

    public String getDefaultConnectionName() { return(this._defaultConnectionName); }
    public void setDefaultConnectionName(String defaultConnectionName) { this._defaultConnectionName = defaultConnectionName; }

    /**
     * La conexión de negocio por defecto, o null si no hay.
     */
    public DefKernelBusinessConnection getDefaultDefKernelBusinessConnection() {
        // Null both when no default name is set and when no definition has that name.
        return((this._defaultConnectionName == null) ? null : this.get(this._defaultConnectionName));
    }
}
