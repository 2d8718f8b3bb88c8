package org.norrodor.businesslayer.dictionary;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Tabla del diccionario de negocio (fila de BL_DefTable), con sus columnas y reglas.
 */
public class DefTable {
    private String _tableName;
    private String _caption;
    private String _connectionName;
    private String _recordFQCN;
    private DefColumns _defColumns = new DefColumns();
    private JavaScriptRules _javaScriptRules = new JavaScriptRules();

    DefTable(ResultSet rs) throws SQLException {
        this._tableName = rs.getString("TableName");
        this._caption = rs.getString("Caption");
        this._connectionName = nullIfBlank(rs.getString("ConnectionName"));
        this._recordFQCN = nullIfBlank(rs.getString("RecordFQCN"));
    }

    private static String nullIfBlank(String text) {
        return(((text == null) || text.trim().equals("")) ? null : text.trim());
    }

    public String getTableName() { return(this._tableName); }
    public String getCaption() { return(this._caption); }
    /** Conexión de la DataLayer de la tabla (null: la conexión por defecto). */
    public String getConnectionName() { return(this._connectionName); }
    /** Prefijo "(ConnectionName)" de los comandos de la DataLayer de la tabla ("" si es la conexión por defecto). */
    public String getConnectionPrefix() { return((this._connectionName == null) ? "" : "(" + this._connectionName + ")"); }
    /** Clase de sus Records (null: Record). */
    public String getRecordFQCN() { return(this._recordFQCN); }
    public DefColumns getDefColumns() { return(this._defColumns); }
    public JavaScriptRules getJavaScriptRules() { return(this._javaScriptRules); }
}
