/*
 * XML mappings keyed by JavaScript class name; a repeated name replaces the earlier mapping and an
 * unknown name looks up as null.
 */
package org.norrodor.weblayer.dictionary;

import java.util.HashMap;

public class DefXMLMappings extends HashMap<String,DefXMLMapping> {
    public void addDefXMLMapping(DefXMLMapping defXMLMapping) { 
        this.put(defXMLMapping.getJavaScriptClassName(), defXMLMapping); 
    }
    
    public DefXMLMapping getDefXMLMapping(String javaScriptClassName) { 
        return(this.get(javaScriptClassName)); 
    }
}
