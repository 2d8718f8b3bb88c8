package org.norrodor.businesslayer.dictionary;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.norrodor.datalayer.kernel.impl.connection.KernelConnectionFactoryImplJNDI;

public class BusinessDictionaryFactory {

    /**
     * Carga el diccionario de negocio de las tablas BL_DefTable, BL_DefColumn (por orden de ColumnIndex)
     * y BL_DefJavaScriptRule (por orden de RuleIndex) del origen de datos indicado (JNDI).
     * Se ignoran las columnas y reglas de tablas que no están en BL_DefTable.
     */
    public static BusinessDictionary createDictionaryFromDB(String dataSourceNameDictionary) {
        BusinessDictionary businessDictionary = new BusinessDictionary();
        DefTables defTables = businessDictionary.getDefTables();
        try (Connection connection = KernelConnectionFactoryImplJNDI.lookupDataSource(dataSourceNameDictionary).getConnection();
             Statement statement = connection.createStatement()) {
            ResultSet rs = statement.executeQuery("SELECT * FROM BL_DefTable ORDER BY TableName");
            while (rs.next())
                defTables.addDefTable(new DefTable(rs));
            rs = statement.executeQuery("SELECT * FROM BL_DefColumn ORDER BY TableName,ColumnIndex");
            while (rs.next()) {
                DefTable defTable = defTables.getDefTable(rs.getString("TableName"));
                if (defTable != null)
                    defTable.getDefColumns().addDefColumn(new DefColumn(rs));
            }
            rs = statement.executeQuery("SELECT * FROM BL_DefJavaScriptRule ORDER BY TableName,RuleIndex");
            while (rs.next()) {
                DefTable defTable = defTables.getDefTable(rs.getString("TableName"));
                if (defTable != null)
                    defTable.getJavaScriptRules().addJavaScriptRule(new JavaScriptRule(rs));
            }
        } catch (SQLException ex) {
            throw new RuntimeException("No se ha podido cargar el diccionario de negocio de '" + dataSourceNameDictionary + "'", ex);
        }
        return(businessDictionary);
    }
}
