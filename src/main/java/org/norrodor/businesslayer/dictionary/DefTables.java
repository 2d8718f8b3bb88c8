package org.norrodor.businesslayer.dictionary;

import java.util.ArrayList;

/**
 * Tablas del diccionario de negocio.
 */
public class DefTables extends ArrayList<DefTable> {
    public void addDefTable(DefTable defTable) {
        this.add(defTable);
    }

    /**
     * La tabla de ese nombre (sin distinguir mayúsculas), o null si no existe.
     */
    public DefTable getDefTable(String tableName) {
        for (DefTable defTable : this) {
            if (defTable.getTableName().equalsIgnoreCase(tableName))
                return(defTable);
        }
        return(null);
    }
}
