/*
 * Name-keyed registry of controller definitions built on HashMap, plus a default package name kept
 * outside the map entries.
 */
package org.norrodor.weblayer.dictionary;

import java.util.HashMap;

public class DefControllers extends HashMap<String,DefController> {
    private String _defaultPackageName;
    
    /**
     * A definition whose name is already present replaces the earlier one.
     */
    public void addDefController(DefController defController) { 
        this.put(defController.getName(), defController); 
    }
    
    public DefController getDefController(String name) { 
        return(this.get(name)); 
    }
    
    public void setDefaultPackageName(String packageName) { this._defaultPackageName = packageName; }
    public String getDefaultPackageName() { return(this._defaultPackageName); }
}
