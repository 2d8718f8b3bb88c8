/*
 * Holds a control's fully qualified class name together with a name-to-value parameter map.
 */
package org.norrodor.weblayer.dictionary;

import java.util.HashMap;
import java.util.Map;

public class DefControls {
    private String _fqcn; //FullQualifiedClassName
    private Map<String,Object> _parameters = new HashMap<String,Object>();
    
    public DefControls() { }
    
    public String getFQCN() { return(this._fqcn); }
    public void setFQCN(String fqcn) { this._fqcn=fqcn; }
    
    /**
     * Returns the live map, so callers add parameters through it directly; it starts empty and is
     * never null.
     */
    public Map<String,Object> getParameters() { return(this._parameters); }
}
