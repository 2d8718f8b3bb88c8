/*
 * Sets up the generic maintenance editor for BL_DefJavaScriptRule, giving its table name and a
 * fixed field layout.
 */
package org.norrodor.weblayer.controllers;

import org.norrodor.weblayer.controllers.genericmant.GenericMant;

/**
 * Control para BL_DefJavaScriptRule (reglas JavaScript del diccionario, detalle de BL_DefTable)
 * 
 */
public class BL_DefJavaScriptRule extends GenericMant {

  @Override
  protected String getTableName() {
    return "BL_DefJavaScriptRule";
  }

  @Override
  protected String getMantFieldsLayout() {
    // Row one pairs each caption with its field. Row two places several flags per row as
    // comma-separated cells. The source code sits in its own frame.
    return "[   [#TableName,TableName|#RuleIndex,RuleIndex|#Description,Description|#FunctionName,FunctionName|#UserMessage,UserMessage|#Severity,Severity]|"
        + "   [ValidateInInsert,ValidateInUpdate,ValidateInDelete|Disabled,ExecuteInClient]|"
        + "   [{F 'C\u00f3digo fuente' [SourceCode]}]]";
  }

}
