/*
 * Describes one mismatch between the business dictionary and the database, and can change the
 * dictionary so that it matches the database. The constructor turns empty connection names into
 * null, getMessage builds the Spanish text for the conflict type, and solve runs DELETE, INSERT or
 * UPDATE statements through update. update prefixes each statement with "(DICTIONARY)" and binds
 * its values in order through getParameters. insertColumns reads column metadata over a JDBC
 * connection of the database side and appends dictionary rows after the highest ColumnIndex
 * already stored.
 */
package org.norrodor.businesslayer.dictionary.manager;

import java.sql.Connection;
import java.sql.SQLException;

import org.norrodor.businesslayer.dictionary.manager.BusinessDictionaryManager.DataBaseColumn;
import org.norrodor.datalayer.DLSession;
import org.norrodor.datalayer.DataType;
import org.norrodor.datalayer.Parameter;
import org.norrodor.datalayer.Parameters;
import org.norrodor.datalayer.RecordSet;

/**
 * Conflicto entre el diccionario de negocio y la base de datos. Los datos que no
 * vienen al caso son nulos; los nombres de conexión nulos o vacíos son la conexión por defecto.
 */
public class Conflict {
    private ConflictType _conflictType;
    private String _dictionaryConnectionName;
    private String _dictionaryTableName;
    private String _dictionaryColumnName;
    private DataType _dictionaryDataType;
    private String _dataBaseConnectionName;
    private String _dataBaseTableName;
    private String _dataBaseColumnName;
    private DataType _dataBaseDataType;

    public Conflict(ConflictType conflictType, String dictionaryConnectionName, String dictionaryTableName, String dictionaryColumnName, DataType dictionaryDataType,
                    String dataBaseConnectionName, String dataBaseTableName, String dataBaseColumnName, DataType dataBaseDataType) {
        this._conflictType = conflictType;
        // Empty and null names both become null, so callers can test a single value;
        // getJDBCConnection(null) then picks the default connection.
        this._dictionaryConnectionName = nullIfEmpty(dictionaryConnectionName);
        this._dictionaryTableName = dictionaryTableName;
        this._dictionaryColumnName = dictionaryColumnName;
        this._dictionaryDataType = dictionaryDataType;
        this._dataBaseConnectionName = nullIfEmpty(dataBaseConnectionName);
        this._dataBaseTableName = dataBaseTableName;
        this._dataBaseColumnName = dataBaseColumnName;
        this._dataBaseDataType = dataBaseDataType;
    }

    private static String nullIfEmpty(String text) {
        // For example, "" gives null and "DATOS" stays "DATOS".
        return(((text == null) || text.equals("")) ? null : text);
    }

    public ConflictType getConflictType() { return(this._conflictType); }
    public String getDictionaryConnectionName() { return(this._dictionaryConnectionName); }
    public String getDictionaryTableName() { return(this._dictionaryTableName); }
    public String getDictionaryColumnName() { return(this._dictionaryColumnName); }
    public DataType getDictionaryDataType() { return(this._dictionaryDataType); }
    public String getDataBaseConnectionName() { return(this._dataBaseConnectionName); }
    public String getDataBaseTableName() { return(this._dataBaseTableName); }
    public String getDataBaseColumnName() { return(this._dataBaseColumnName); }
    public DataType getDataBaseDataType() { return(this._dataBaseDataType); }

    public String getMessage() {
        // A null conflict type makes this switch throw NullPointerException.
        switch (this._conflictType) {
            case TABLE_NOT_IN_DATABASE:
                return("La tabla '" + this._dictionaryTableName + "' del diccionario no existe en la base de datos.");
            case TABLE_NOT_IN_DICTIONARY:
                return("La tabla '" + this._dataBaseTableName + "' de la base de datos no existe en el diccionario.");
            case COLUMN_NOT_IN_DATABASE:
                return("La columna '" + this._dictionaryTableName + "." + this._dictionaryColumnName + "' del diccionario no existe en la base de datos.");
            case COLUMN_NOT_IN_DICTIONARY:
                return("La columna '" + this._dataBaseTableName + "." + this._dataBaseColumnName + "' de la base de datos no existe en el diccionario.");
            // Every type not named above is reported as a data type mismatch, using the
            // dictionary's table and column names.
            default:
                return("La columna '" + this._dictionaryTableName + "." + this._dictionaryColumnName + "' es de tipo " + this._dictionaryDataType
                       + " en el diccionario y de tipo " + this._dataBaseDataType + " en la base de datos.");
        }
    }

    /**
     * Resuelve el conflicto haciendo que el diccionario (BL_DefTable, BL_DefColumn... de la conexión DICTIONARY)
     * coincida con la base de datos.
     */
    public void solve() {
        switch (this._conflictType) {
            case TABLE_NOT_IN_DATABASE:
                // Removes every dictionary row keyed by this TableName. BL_DefTable is deleted
                // last, after the column and rule rows for the same table.
                for (String table : new String[] {"BL_DefColumn", "BL_DefJavaScriptRule", "BL_DefSQLRule", "BL_DefTable"})
                    update("DELETE FROM " + table + " WHERE TableName=?", this._dictionaryTableName);
                break;
            case TABLE_NOT_IN_DICTIONARY:
                // The caption starts out as the table name itself. The connection name may be
                // null, which stands for the default connection.
                update("INSERT INTO BL_DefTable (TableName,Caption,ConnectionName) VALUES (?,?,?)", this._dataBaseTableName, this._dataBaseTableName, this._dataBaseConnectionName);
                // A null column name makes insertColumns add every column of the database table.
                insertColumns(this._dataBaseTableName, null);
                break;
            case COLUMN_NOT_IN_DATABASE:
                update("DELETE FROM BL_DefColumn WHERE TableName=? AND ColumnName=?", this._dictionaryTableName, this._dictionaryColumnName);
                break;
            case COLUMN_NOT_IN_DICTIONARY:
                // The row is stored under the dictionary's table name, but insertColumns reads the
                // metadata of _dataBaseTableName.
                insertColumns(this._dictionaryTableName, this._dataBaseColumnName);
                break;
            default:
                // DataType is stored as its ordinal, so reordering the DataType constants changes
                // the meaning of values already stored.
                update("UPDATE BL_DefColumn SET DataType=? WHERE TableName=? AND ColumnName=?", this._dataBaseDataType.ordinal(), this._dictionaryTableName, this._dictionaryColumnName);
        }
    }

    //Inserta en la tabla del diccionario las columnas de la tabla de la base de datos (o sólo la indicada), tras la última
    private void insertColumns(String dictionaryTableName, String dataBaseColumnName) {
        // Finds the next free ColumnIndex. MAX is NULL when the table has no columns yet, which
        // gives 0. Existing indexes 0 to 4 give 5.
        RecordSet rst = DLSession.getConnection().executeQuery("(DICTIONARY)SELECT MAX(ColumnIndex) FROM BL_DefColumn WHERE TableName=?", getParameters(dictionaryTableName));
        // An aggregate query always returns one row, so the result of next() is not checked.
        rst.next();
        int columnIndex = (rst.getObject(0) == null) ? 0 : ((Number) rst.getObject(0)).intValue() + 1;
        rst.close();
        // The connection is closed by try-with-resources, because the Connection contract leaves
        // closing to the caller.
        try (Connection connection = DLSession.getConnection().getJDBCConnection(this._dataBaseConnectionName)) {
            for (DataBaseColumn column : BusinessDictionaryManager.getDataBaseColumns(connection, this._dataBaseTableName).values()) {
                // Names are matched case-insensitively. columnIndex grows only for inserted rows,
                // so new columns take consecutive indexes in the order that getDataBaseColumns
                // returns them.
                if ((dataBaseColumnName == null) || column.name.equalsIgnoreCase(dataBaseColumnName))
                    update("INSERT INTO BL_DefColumn (TableName,ColumnName,ColumnIndex,DataType,PrimaryKey,Length,Caption) VALUES (?,?,?,?,?,?,?)",
                           dictionaryTableName, column.name, columnIndex++, column.dataType.ordinal(), column.primaryKey, column.length, column.name);
            }
        } catch (SQLException ex) {
            // Each insert runs in its own autocommit update, so rows inserted before the failure
            // stay in the dictionary.
            throw new RuntimeException("No se han podido leer los metadatos de la tabla '" + this._dataBaseTableName + "'", ex);
        }
    }

    private static void update(String sql, Object... values) {
        // The prefix routes every statement to the DICTIONARY kernel connection, whatever
        // connection the conflict refers to.
        DLSession.getConnection().executeUpdate("(DICTIONARY)" + sql, getParameters(values));
    }

    private static Parameters getParameters(Object... values) {
        // Adds one Parameter per value, null included, in the order of the "?" placeholders.
        Parameters parameters = new Parameters();
        for (Object value : values)
            parameters.addParameter(new Parameter(value));
        return(parameters);
    }
}
