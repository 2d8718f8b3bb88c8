/*
 * Holds one web connection definition: its name, the class name to instantiate, and a map of
 * parameters.
 */
package org.norrodor.weblayer.dictionary;

import java.util.HashMap;
import java.util.Map;

public class DefWebConnection {
    private String _name;
    private String _fqcn; //FullQualifiedClassName
    /**
     * Starts as an empty map, so entries can be added through getParameters without a null check
     * unless setParameters stored null.
     */
    private Map<String,Object> _parameters = new HashMap<String,Object>();
    
    public DefWebConnection() { }
    
    public DefWebConnection(String name,String fqcn) {
        this._name = name;
        this._fqcn = fqcn;
    }
    
    public String getName() { return(this._name); }
    public void setName(String name) { this._name=name; }
      
    public String getFQCN() { return(this._fqcn); }
    public void setFQCN(String fqcn) { this._fqcn=fqcn; }
   
    public Map<String,Object> getParameters() { return(this._parameters); }
    public void setParameters(Map<String,Object> parameters) { this._parameters = parameters; }
}
