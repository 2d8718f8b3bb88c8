package org.norrodor.weblayer.controllers;

import org.norrodor.datalayer.Parameters;
import org.norrodor.weblayer.controllers.genericmant.GenericMant;
import org.norrodor.weblayer.controls.ColumnDefinitions;

/**
 * Controller que ofrece un mantenimiento sobre la tabla DL_Config (Datos de configuración).
 */
public class DL_Config extends GenericMant{

    
    /**
     * Obtiene el nombre de la tabla primaria con la que trabaja el mantenimiento.
     */
    protected String getTableName(){
        // This is the same table that getSearchSQL queries.
        return "DL_Config";
    }

    /**
     * Obtiene la descripción de los campos del mantenimiento.
     */
    protected String getMantFieldsLayout(){
        return " {F 'Datos de Configuración'"+
        "    [       #Name,Name|" +
        "       #DataValue,DataValue|" +
        "       #DataType,DataType|" +
        "       #Description,Description|" +
        "   ]}";        
    }

    /**
     * Obtiene la descripción de los campos de la búsqueda del mantenimiento.
     */
    protected String getSearchFieldsLayout(){
        return "{F 'Búsqueda de datos de configuración'"+
        "    [       #Name,Name|" +
        "       #Description,Description|" +
        "   ]}";
    }

    /**
     * Ofrece las columnas que se muestran en el grid de búsqueda de entidades.
     */
    protected ColumnDefinitions getSearchGridColumnDefinitions(){
        ColumnDefinitions columnDefinitions=new ColumnDefinitions();
        columnDefinitions.addColumnDefinition("Name","Nombre",200);
        columnDefinitions.addColumnDefinition("DataValue","Valor",75);
        columnDefinitions.addColumnDefinition("DataType","Tipo",75);
        columnDefinitions.addColumnDefinition("Description","Descripción",300);
        return columnDefinitions;
    }

    /**
     * Obtiene el sql de la búsqueda para alimentar el grid de búsqueda. Las columnas
     * del resultado han de coincidir con las pedidas con getSearchGridColumnDefinitions
     * y además, han de incluir la clave de la tabla primaria en orden.
     */
    public String getSearchSQL(String tableName, Parameters parameters){
    	// Only the non-empty filters are kept, in the same order as their placeholders in the SQL.
    	Parameters newParameters=new Parameters();
        StringBuilder sb=new StringBuilder();
        // Name is selected twice: once as the table key and once for the grid's Name column, as
        // the rule above requires.
        sb.append("SELECT Name,Name,DataValue,DataType,Description FROM ");
        sb.append("DL_Config");
        // The "1=1" condition lets every optional filter start with AND, whichever filters are
        // present.
        sb.append(" WHERE 1=1");
        // Index 0 is the Name search field and index 1 is Description, in the order of the search
        // layout.
        if(!parameters.getParameter(0).isEmpty()){
            // The value is bound as given, so any LIKE wildcards come only from what the user
            // typed.
            sb.append(" AND Name Like ? ");
            newParameters.addParameter(parameters.getParameter(0));
        }
        if(!parameters.getParameter(1).isEmpty()){
            sb.append(" AND Description Like ? ");
            newParameters.addParameter(parameters.getParameter(1));
        }
        // Only the SQL is returned, so the bound values go back through the caller's Parameters
        // object. For example, if only Description is filled in, the SQL has one "?" and
        // parameters holds one value.
        parameters.clear();
        parameters.addAll(newParameters);
        return sb.toString();
    }

}
