package org.norrodor.weblayer.controllers;

import org.norrodor.datalayer.Parameters;
import org.norrodor.weblayer.controllers.genericmant.GenericMant;
import org.norrodor.weblayer.controls.ColumnDefinitions;

/**
 * Controller que ofrece un mantenimiento sobre la tabla DL_Role (Roles).
 */
public class DL_Role extends GenericMant{
    
    /**
     * Obtiene el nombre de la tabla primaria con la que trabaja el mantenimiento.
     */
    protected String getTableName(){
        return "DL_Role";
    }

    /**
     * Obtiene el sql de la búsqueda para alimentar el grid de búsqueda. Las columnas
     * del resultado han de coincidir con las pedidas con getSearchGridColumnDefinitions
     * y además, han de incluir la clave de la tabla primaria en orden.
     */
    public String getSearchSQL(String tableName, Parameters parameters){
    	// Only the non-empty filters are kept, in the same order as their placeholders.
    	Parameters newParameters=new Parameters();
        StringBuffer sb=new StringBuffer();
        // IdRole is selected twice: once as the table key and once for the grid's IdRole column.
        sb.append("SELECT IdRole,IdRole,Description");
        sb.append(" FROM DL_Role WHERE 1=1");
        // Index 0 is the IdRole search field and index 1 is Description, in the order of the
        // search layout.
        if(!parameters.getParameter(0).isEmpty()){
            // IdRole must match exactly, unlike Description, which uses LIKE.
            sb.append(" AND IdRole=? ");
            newParameters.addParameter(parameters.getParameter(0));
        }
        if(!parameters.getParameter(1).isEmpty()){
            sb.append(" AND Description Like ? ");
            newParameters.addParameter(parameters.getParameter(1));
        }
        // ORDER BY has to come after all the optional filters.
        sb.append(" ORDER BY Description");
        // The caller's Parameters object is replaced in place so that its values line up with the
        // placeholders actually emitted.
        parameters.clear();
        parameters.addAll(newParameters);
        return sb.toString();
    }
    
    /**
     * Ofrece las columnas que se muestran en el grid de búsqueda de entidades.
     */
    protected ColumnDefinitions getSearchGridColumnDefinitions(){
    	ColumnDefinitions columnDefinitions=new ColumnDefinitions();
        columnDefinitions.addColumnDefinition("IdRole","Código",150);
        columnDefinitions.addColumnDefinition("Description","Descripción",300);
        return columnDefinitions;
    }
    
    /**
     * Obtiene la descripción de los campos de la búsqueda del mantenimiento.
     */
    protected String getSearchFieldsLayout(){
        return "{F 'Búsqueda Roles' [#IdRole,IdRole 20|#Description,Description] }";        
        
    }

    /**
     * Obtiene la descripción de los campos del mantenimiento.
     */
    protected String getMantFieldsLayout(){
        return "{F 'Datos del Rol' "+
    "    [       #IdRole,IdRole 20|" +
    "       #Description,Description" +
    "    ]}";        
    }

    
}
