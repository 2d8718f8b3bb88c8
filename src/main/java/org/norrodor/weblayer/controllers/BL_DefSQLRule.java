/*
 * Sets up the generic maintenance editor for BL_DefSQLRule, giving its table name and a fixed
 * two-row layout.
 */
package org.norrodor.weblayer.controllers;

import org.norrodor.weblayer.controllers.genericmant.GenericMant;

/**
 * Control para BL_DefSQLRule (reglas SQL del diccionario, detalle de BL_DefTable)
 * 
 */
public class BL_DefSQLRule extends GenericMant {

  @Override
  protected String getTableName() {
    return "BL_DefSQLRule";
  }

  @Override
  protected String getMantFieldsLayout() {
    // The first row pairs captions with fields. The second row places the validate and disabled
    // flags as comma-separated cells.
    return "[   [#TableName,TableName|#RuleIndex,RuleIndex|#Description,Description|#SQLRule,SQLRule|#UserMessage,UserMessage|#Severity,Severity]|"
        + "   [ValidateInInsert,ValidateInUpdate,ValidateInDelete|Disabled]]";
  }

}
