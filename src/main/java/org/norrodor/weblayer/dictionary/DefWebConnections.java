/*
 * Registry of web connection definitions keyed by name, with the name of the default connection
 * stored separately.
 */
package org.norrodor.weblayer.dictionary;

import java.util.HashMap;

public class DefWebConnections extends HashMap<String,DefWebConnection> {
    /**
     * Only a name; nothing here checks it against the map's keys, so it may name an entry that is
     * absent.
     */
    private String _defaultWebConnectionName;
    
    public void addDefWebConnection(DefWebConnection defWebConnection) { 
        this.put(defWebConnection.getName(), defWebConnection); 
    }
    
    public DefWebConnection getDefWebConnection(String name) { 
        return(this.get(name)); 
    }
    
    public String getDefaultWebConnectionName() { return(this._defaultWebConnectionName); }
    public void setDefaultWebConnectionName(String defaultWebConnectionName) { this._defaultWebConnectionName = defaultWebConnectionName; }
}
