/*
 * Checks the business dictionary against live database metadata and gathers each difference as a
 * Conflict. checkTables groups dictionary tables by connection name, opens one JDBC connection per
 * group and reads each database's tables once per URL; every matched table is removed from that
 * map and compared column by column in checkColumns, which works the same way on
 * getDataBaseColumns. Whatever stays in the maps after matching is reported as missing from the
 * dictionary. Names are matched by their upper-case form.
 */
package org.norrodor.businesslayer.dictionary.manager;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.norrodor.businesslayer.BLSession;
import org.norrodor.businesslayer.dictionary.DefColumn;
import org.norrodor.businesslayer.dictionary.DefTable;
import org.norrodor.datalayer.DLSession;
import org.norrodor.datalayer.DataType;

public class BusinessDictionaryManager {

    /**
     * Compara cada tabla del diccionario de negocio con los metadatos de la base de datos de su conexión
     * (sólo las tablas del esquema en uso; los nombres sin distinguir mayúsculas) y devuelve los conflictos.
     * Las tablas de una base de datos que no están en el diccionario se dan una vez por base de datos (por URL),
     * con la primera conexión que llega a ella (la conexión por defecto primero).
     */
    public static Conflicts checkTables() {
        Conflicts conflicts = new Conflicts();
        Map<String,List<DefTable>> defTablesByConnection = new LinkedHashMap<String,List<DefTable>>();
        // The null key, the default connection, is put first so the insertion-ordered map visits
        // it before any named connection, even if no dictionary table uses it.
        defTablesByConnection.put(null, new ArrayList<DefTable>());
        for (DefTable defTable : BLSession.getDictionary().getDefTables()) {
            if (!defTablesByConnection.containsKey(defTable.getConnectionName()))
                defTablesByConnection.put(defTable.getConnectionName(), new ArrayList<DefTable>());
            defTablesByConnection.get(defTable.getConnectionName()).add(defTable);
        }

        //Tablas de cada base de datos aún no encontradas en el diccionario, y la conexión con la que se leyeron
        Map<String,Map<String,String>> dataBaseTablesByURL = new LinkedHashMap<String,Map<String,String>>();
        Map<String,String> connectionNameByURL = new HashMap<String,String>();
        for (Map.Entry<String,List<DefTable>> entry : defTablesByConnection.entrySet()) {
            String connectionName = entry.getKey();
            // Each group's JDBC connection is closed by try-with-resources before the next group
            // is opened.
            try (Connection connection = DLSession.getConnection().getJDBCConnection(connectionName)) {
                String url = connection.getMetaData().getURL();
                // When two connection names reach the same URL, only the first reads the tables
                // and the later one matches against the same shrinking map, so a table already
                // matched by the first group is reported as TABLE_NOT_IN_DATABASE for the second.
                if (!dataBaseTablesByURL.containsKey(url)) {
                    dataBaseTablesByURL.put(url, getDataBaseTables(connection));
                    connectionNameByURL.put(url, connectionName);
                }
                for (DefTable defTable : entry.getValue()) {
                    // Removing the match leaves only unmatched database tables in the map and
                    // returns the database's own spelling for the metadata calls; for example
                    // dictionary table Cliente looks up key CLIENTE and yields CLIENTE if the
                    // database stores it so.
                    String dataBaseTableName = dataBaseTablesByURL.get(url).remove(defTable.getTableName().toUpperCase());
                    if (dataBaseTableName == null)
                        conflicts.add(new Conflict(ConflictType.TABLE_NOT_IN_DATABASE, connectionName, defTable.getTableName(), null, null, connectionName, null, null, null));
                    else
                        checkColumns(conflicts, connection, defTable, dataBaseTableName);
                }
            } catch (SQLException ex) {
                // Any metadata error aborts the whole check, so no partial list of conflicts is
                // returned.
                throw new RuntimeException("No se han podido leer los metadatos de la conexión '" + connectionName + "'", ex);
            }
        }
        for (Map.Entry<String,Map<String,String>> entry : dataBaseTablesByURL.entrySet()) {
            for (String dataBaseTableName : entry.getValue().values())
                conflicts.add(new Conflict(ConflictType.TABLE_NOT_IN_DICTIONARY, null, null, null, null, connectionNameByURL.get(entry.getKey()), dataBaseTableName, null, null));
        }
        return(conflicts);
    }

    private static void checkColumns(Conflicts conflicts, Connection connection, DefTable defTable, String dataBaseTableName) throws SQLException {
        String connectionName = defTable.getConnectionName();
        Map<String,DataBaseColumn> dataBaseColumns = getDataBaseColumns(connection, dataBaseTableName);
        for (DefColumn defColumn : defTable.getDefColumns()) {
            // As with tables, removing each match leaves only the database columns missing from
            // the dictionary for the loop below.
            DataBaseColumn dataBaseColumn = dataBaseColumns.remove(defColumn.getColumnName().toUpperCase());
            if (dataBaseColumn == null)
                conflicts.add(new Conflict(ConflictType.COLUMN_NOT_IN_DATABASE, connectionName, defTable.getTableName(), defColumn.getColumnName(), defColumn.getDataType(), connectionName, dataBaseTableName, null, null));
            else if (dataBaseColumn.dataType != defColumn.getDataType())
                conflicts.add(new Conflict(ConflictType.DIFFERENT_DATATYPE, connectionName, defTable.getTableName(), defColumn.getColumnName(), defColumn.getDataType(), connectionName, dataBaseTableName, dataBaseColumn.name, dataBaseColumn.dataType));
        }
        for (DataBaseColumn dataBaseColumn : dataBaseColumns.values())
            conflicts.add(new Conflict(ConflictType.COLUMN_NOT_IN_DICTIONARY, connectionName, defTable.getTableName(), null, null, connectionName, dataBaseTableName, dataBaseColumn.name, dataBaseColumn.dataType));
    }

    //Tablas del esquema en uso: nombre en mayúsculas -> nombre
    private static Map<String,String> getDataBaseTables(Connection connection) throws SQLException {
        Map<String,String> tables = new LinkedHashMap<String,String>();
        // Both table type names are requested so ordinary tables are listed whichever of the two
        // the driver uses; if two names differ only in case, the later overwrites the earlier.
        try (ResultSet rs = connection.getMetaData().getTables(null, connection.getSchema(), "%", new String[] {"TABLE", "BASE TABLE"})) {
            while (rs.next())
                tables.put(rs.getString("TABLE_NAME").toUpperCase(), rs.getString("TABLE_NAME"));
        }
        return(tables);
    }

    /**
     * Columnas de una tabla del esquema en uso, en su orden: nombre en mayúsculas -> columna.
     */
    static Map<String,DataBaseColumn> getDataBaseColumns(Connection connection, String tableName) throws SQLException {
        DatabaseMetaData metaData = connection.getMetaData();
        Set<String> primaryKey = new HashSet<String>();
        // Primary key names keep their exact case and are compared below against the column names
        // as the driver reports them.
        try (ResultSet rs = metaData.getPrimaryKeys(null, connection.getSchema(), tableName)) {
            while (rs.next())
                primaryKey.add(rs.getString("COLUMN_NAME"));
        }
        Map<String,DataBaseColumn> columns = new LinkedHashMap<String,DataBaseColumn>();
        String escape = metaData.getSearchStringEscape();
        // getColumns takes a pattern in which _ and % are wildcards, so they are escaped to match
        // only this table; the escape string is doubled first, otherwise the escapes added for _
        // and % would be doubled too. For example with a backslash escape, MY_TAB becomes MY\_TAB
        // and no longer matches MYXTAB.
        String tableNamePattern = tableName.replace(escape, escape + escape).replace("_", escape + "_").replace("%", escape + "%");
        try (ResultSet rs = metaData.getColumns(null, connection.getSchema(), tableNamePattern, "%")) {
            while (rs.next()) {
                DataBaseColumn column = new DataBaseColumn();
                column.name = rs.getString("COLUMN_NAME");
                // The java.sql.Types code of the column is mapped to the DataType compared in
                // checkColumns.
                column.dataType = DataType.toDataTypeFromSQLType(rs.getInt("DATA_TYPE"));
                column.length = rs.getInt("COLUMN_SIZE");
                column.primaryKey = primaryKey.contains(column.name);
                columns.put(column.name.toUpperCase(), column);
            }
        }
        return(columns);
    }

    /**
     * Columna de una tabla de la base de datos.
     */
    static class DataBaseColumn {
        String name;
        DataType dataType;
        int length;
        boolean primaryKey;
    }
}
