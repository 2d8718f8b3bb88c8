/*
 * Configures the generic maintenance screen for the BL_Sequence table: its search query, grid
 * columns, form layouts and one detail table, BL_SequenceValues. getSearchSQL builds the search
 * query and also rewrites the caller's Parameters so that its values line up with the query's
 * placeholders. Each sequence found comes back with a literal icon path chosen by its Cyclic
 * state. The detail methods accept only the BL_SequenceValues name.
 */
package org.norrodor.weblayer.controllers;

import java.util.ArrayList;
import java.util.List;

import org.norrodor.common.StringUtil;
import org.norrodor.datalayer.DLSession;
import org.norrodor.datalayer.Parameters;
import org.norrodor.weblayer.WLSession;
import org.norrodor.weblayer.controllers.genericmant.GenericMant;
import org.norrodor.weblayer.controls.ColumnDefinition;
import org.norrodor.weblayer.controls.ColumnDefinitions;

/**
 * Control para BL_Sequence
 * 
 */
public class BL_Sequence extends GenericMant {

  @Override
  protected String getTableName() {
    return "BL_Sequence";
  }

  @Override
  public String getSearchSQL(String tableName, Parameters parameters) {
    // Se carga la configuración
    String columnEscapeCharacter = StringUtil.cnvString(DLSession.getConfig().getValue("DL.DataBase.ColumnEscapeCharacter", ""));
    // Each branch selects one of these paths as a literal text column: the check image for cyclic
    // sequences, the void image for null or false.
    String iconVoid = WLSession.getPaths().getControlsImagePath() + "/void.gif";
    String iconCheck = WLSession.getPaths().getControlsImagePath() + "/check.gif";

    // Se preparan los parámetros
    Parameters newParameters = new Parameters();

    StringBuilder where = new StringBuilder("");

    // An empty filter adds no condition and no value, so a blank field leaves that column
    // unfiltered.
    if (parameters.getParameter(0).isEmpty() == false) { // Codigo
      where.append(" AND CodSequence Like ? ");
      newParameters.addParameter(parameters.getParameter(0));
    }
    if (parameters.getParameter(1).isEmpty() == false) { // Descripcion
      where.append(" AND Description Like ? ");
      newParameters.addParameter(parameters.getParameter(1));
    }

    // The caller's object is rewritten in place, and its new contents are the values that fill the
    // returned SQL's placeholders.
    parameters.clear();

    // Se añaden para varias uniones
    parameters.addAll(newParameters);
    parameters.addAll(newParameters);
    parameters.addAll(newParameters);

    String sql1 =
        "SELECT CodSequence,CodSequence," + columnEscapeCharacter + "MinValue" + columnEscapeCharacter + "," + columnEscapeCharacter + "MaxValue" + columnEscapeCharacter
            + ",Description,'" + iconCheck + "' FROM BL_Sequence WHERE 1=1 AND Cyclic=true ";

    String sql2 =
        "SELECT CodSequence,CodSequence," + columnEscapeCharacter + "MinValue" + columnEscapeCharacter + "," + columnEscapeCharacter + "MaxValue" + columnEscapeCharacter
            + ",Description,'" + iconVoid + "' FROM BL_Sequence WHERE 1=1 AND Cyclic IS Null ";

    String sql3 =
        "SELECT CodSequence,CodSequence," + columnEscapeCharacter + "MinValue" + columnEscapeCharacter + "," + columnEscapeCharacter + "MaxValue" + columnEscapeCharacter
            + ",Description,'" + iconVoid + "' FROM BL_Sequence WHERE 1=1 AND Cyclic=false ";

    // Applies to the whole union and sorts by the first selected column, CodSequence.
    String OrderBy = " ORDER BY 1 ";

    StringBuffer sql = new StringBuffer("(DICTIONARY)");

    // One branch per Cyclic state (true, null, false), joined with UNION, each followed by the
    // same filter text.
    sql.append(sql1);
    sql.append(where.toString());
    sql.append(" UNION ");
    sql.append(sql2);
    sql.append(where.toString());
    sql.append(" UNION ");
    sql.append(sql3);
    sql.append(where.toString());
    sql.append(OrderBy.toString());

    return sql.toString();
  }

  @Override
  protected ColumnDefinitions getSearchGridColumnDefinitions() {
    ColumnDefinitions columnDefinitions = new ColumnDefinitions();
    columnDefinitions.addColumnDefinition("CodSequence", "Código", 150);
    columnDefinitions.addColumnDefinition("MinValue", "V. Mínimo", 100, ColumnDefinition.Align.Right);
    columnDefinitions.addColumnDefinition("MaxValue", "V. Máximo", 100, ColumnDefinition.Align.Right);
    columnDefinitions.addColumnDefinition("MaxValue", "Descripción", 250);
    columnDefinitions.addColumnDefinition("Cyclic", "Cíclica", 75, ColumnDefinition.Align.Center, true);
    return columnDefinitions;
  }

  @Override
  protected String getSearchFieldsLayout() {
    // The field order, CodSequence then Description, matches parameters 0 and 1 as read in
    // getSearchSQL.
    return "{F 'Búsqueda secuencias' [#CodSequence,CodSequence 20|#Description,Description] }";
  }

  @Override
  protected String getMantFieldsLayout() {
    return "[   [#CodSequence,CodSequence]|   [#Description,Description]|   [{F 'Valores' ['Mínimo:',MinValue|"
        + "'Máximo:',MaxValue]},'  ', < Cyclic]]";
  }

  @Override
  protected List<String> getDetailTables() {
    // BL_SequenceValues is the only detail; each detail method below throws RuntimeException for
    // any other name.
    List<String> detailTables = new ArrayList<String>();
    detailTables.add("BL_SequenceValues");
    return detailTables;
  }

  @Override
  protected ColumnDefinitions getDetailGridColumnDefinitions(String detailName) {
    if (detailName.equals("BL_SequenceValues")) {
      ColumnDefinitions columnDefinitions = new ColumnDefinitions();
      columnDefinitions.addColumnDefinition("Particionador1", "Particionador 1", 120);
      columnDefinitions.addColumnDefinition("Particionador2", "Particionador 2", 120);
      columnDefinitions.addColumnDefinition("Particionador3", "Particionador 3", 120);
      columnDefinitions.addColumnDefinition("Valor", "Valor", 100);
      return columnDefinitions;
    }
    else {
      throw new RuntimeException("El parámetro detailName no es válido:" + detailName);
    }
  }

  @Override
  public String getDetailSQL(String tableName, String detailName, Parameters parameters) {
    if (detailName.equals("BL_SequenceValues")) {
      // The single placeholder takes the parent's CodSequence; rows sort by code and then by the
      // three partitioners.
      return "SELECT CodSequence,Partitioner1,Partitioner2,Partitioner3,"
          + "Partitioner1,Partitioner2,Partitioner3,CurrentValue FROM BL_SequenceValues  WHERE CodSequence=? "
          + "  ORDER BY CodSequence,Partitioner1,Partitioner2,Partitioner3";
    }
    else {
      throw new RuntimeException("El parámetro detailName no es válido:" + detailName);
    }
  }

  @Override
  protected String getDetailMantPage(String detailName) {
    if (detailName.equals("BL_SequenceValues")) {
      // Points to the maintenance page of the BL_SequenceValues controller, which edits one detail
      // row.
      return "/controller/BL_SequenceValues/action/mant";
    }
    else {
      throw new RuntimeException("El parámetro detailName no es válido:" + detailName);
    }
  }
}
