package org.norrodor.businesslayer.dictionary;

/**
 * Función JavaScript de una regla: su nombre y su código fuente.
 */
public class JavaScriptFunction {
    private String _name;
    private String _sourceCode;

    public JavaScriptFunction(String name, String sourceCode) {
        this._name = name;
        this._sourceCode = sourceCode;
    }

    public String getName() { return(this._name); }
    public String getSourceCode() { return(this._sourceCode); }
}
