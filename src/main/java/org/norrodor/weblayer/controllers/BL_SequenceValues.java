/*
 * Maintenance form for one row of BL_SequenceValues, the detail table that BL_Sequence opens
 * through its detail page path; only the table name and form layout are overridden.
 */
package org.norrodor.weblayer.controllers;

import org.norrodor.weblayer.controllers.genericmant.GenericMant;

/**
 * Control para BL_SequenceValues
 * 
 */
public class BL_SequenceValues extends GenericMant {

  @Override
  protected String getTableName() {
    return "BL_SequenceValues";
  }

  @Override
  protected String getMantFieldsLayout() {
    return "[   [#CodSequence,CodSequence 20,400]|   [{F 'Particionador' [#Partitioner1,Partitioner1 12," +
        "#Partitioner2,Partitioner2 12,#Partitioner3,Partitioner3 12]} ]|   [#CurrentValue, << CurrentValue]]";
  }

}
