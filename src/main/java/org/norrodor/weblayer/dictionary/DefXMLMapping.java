/*
 * Pairs a JavaScript-side class name with the fully qualified Java class name it corresponds to;
 * DefXMLMappings keys these by the JavaScript name.
 */
package org.norrodor.weblayer.dictionary;

public class DefXMLMapping {
    private String _javaScriptClassName;
    private String _fqcn;

    /**
     * Leaves both names null until the setters run.
     */
    public DefXMLMapping() { }
    public DefXMLMapping(String javaScriptClassName,String fqcn) {
        this._javaScriptClassName = javaScriptClassName;
        this._fqcn = fqcn;
    }
    
    public String getJavaScriptClassName() { return(this._javaScriptClassName); }
    public void setJavaScriptClassName(String javaScriptClassName) { this._javaScriptClassName=javaScriptClassName; }
    
    public String getFQCN() { return(this._fqcn); }
    public void setFQCN(String fqcn) { this._fqcn=fqcn; }
}
