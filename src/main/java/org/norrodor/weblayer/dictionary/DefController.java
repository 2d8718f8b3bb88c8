/*
 * Plain holder for one controller definition: a lookup name, the fully qualified class name to use
 * for it, and an optional raw map of parameters; DefControllers keys these by that name.
 */
package org.norrodor.weblayer.dictionary;

import java.util.Map;

public class DefController {
    private String _name;
    private String _fqcn;
    private Map    _parameters;

    public DefController() { }
    /**
     * Leaves the parameter map null, so readers of getParameters must handle null for objects
     * built this way.
     */
    public DefController(String name,String fqcn) {
        this._name = name;
        this._fqcn = fqcn;
    }
    
    public DefController(String name,String fqcn,Map parameters) {
        this._name = name;
        this._fqcn = fqcn;
        this._parameters = parameters;
    }
    
    public void setName(String name) { this._name=name; }
    public String getName() { return(this._name); }

    public void setFQCN(String fqcn) { this._fqcn=fqcn; }
    public String getFQCN() { return(this._fqcn); }

    public void setParameters(Map parameters) { this._parameters = parameters; }
    public Map getParameters() { return(this._parameters); }
}
