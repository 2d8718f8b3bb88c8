package org.norrodor.businesslayer.dictionary;

import java.util.ArrayList;

/**
 * Columnas de una tabla, por orden de ColumnIndex.
 */
public class DefColumns extends ArrayList<DefColumn> {
    public void addDefColumn(DefColumn defColumn) {
        this.add(defColumn);
    }

    public DefColumn getDefColumn(int index) {
        return(this.get(index));
    }

    /**
     * La columna de ese nombre (sin distinguir mayúsculas), o null si no existe.
     */
    public DefColumn getDefColumn(String columnName) {
        for (DefColumn defColumn : this) {
            if (defColumn.getColumnName().equalsIgnoreCase(columnName))
                return(defColumn);
        }
        return(null);
    }
}
