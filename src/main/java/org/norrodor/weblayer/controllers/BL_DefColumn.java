/*
 * Sets up the generic maintenance editor for the BL_DefColumn dictionary table. It fixes the table
 * name and lays the columns out over three tabs: General, Validaciones and Valores.
 */
package org.norrodor.weblayer.controllers;

import org.norrodor.weblayer.controllers.genericmant.GenericMant;

/**
 * Control para BL_DefColumn (columnas del diccionario, detalle de BL_DefTable)
 * 
 */
public class BL_DefColumn extends GenericMant {

  @Override
  protected String getTableName() {
    return "BL_DefColumn";
  }

  @Override
  protected String getMantFieldsLayout() {
    // Each "#Name,Name" pairs the column's caption with its data field, while bare names such as
    // PrimaryKey are fields with no caption. The T element needs one bracketed container per title
    // (three here), or the parser throws.
    return "[   {T 'General','Validaciones','Valores'"
        + "       [#TableName,TableName|#ColumnName,ColumnName|#ColumnIndex,ColumnIndex|#DataType,DataType|#Length,Length|#Decimals,Decimals|#Caption,Caption|PrimaryKey]|"
        + "       [#Required,Required|#ForceCase,ForceCase|#MinValue,MinValue|#MaxValue,MaxValue|ForbiddenZero|ForbiddenNegative|ReadOnlyAtInsert|ReadOnlyAtUpdate]|"
        + "       [#SQLSearch,SQLSearch|#SQLDescription,SQLDescription|#DependColumns,DependColumns|Multivalue|#MinMultiplicity,MinMultiplicity|#MaxMultiplicity,MaxMultiplicity]"
        + "    }]";
  }

}
