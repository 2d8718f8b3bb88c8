package org.norrodor.businesslayer.dictionary;

import java.util.Map;

/**
 * Definición de una conexión de negocio: su nombre, la clase que la implementa
 * (un <code>KernelBusinessConnection</code>) y los parámetros que se cargan en ella.
 */
public class DefKernelBusinessConnection {
    private String _name;
    private String _fqcn; //FullQualifiedClassName
    private Map<String,Object> _parameters;

    public DefKernelBusinessConnection(String name,String fqcn,Map<String,Object> parameters) {
        this._name = name;
        this._fqcn = fqcn;
        this._parameters = parameters;
    }

    public String getName() { return(this._name); }
    public String getFQCN() { return(this._fqcn); }
    public Map<String,Object> getParameters() { return(this._parameters); }
}
