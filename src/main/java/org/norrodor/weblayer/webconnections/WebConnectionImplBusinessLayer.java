/*
 * Resolves a restricted web query to SQL stored in the business dictionary for one column. The
 * query must read "SELECT * FROM type.table.column" once each whitespace character has been turned
 * into a space. A type of SQLSearch returns the column's search SQL and SQLDescription returns its
 * description SQL, both compared case-insensitively.
 */
package org.norrodor.weblayer.webconnections;

import java.util.ArrayList;
import java.util.List;

import org.norrodor.businesslayer.BLSession;
import org.norrodor.businesslayer.dictionary.DefColumn;
import org.norrodor.common.StringUtil;
import org.norrodor.datalayer.Parameters;
import org.norrodor.weblayer.WebConnection;

public class WebConnectionImplBusinessLayer implements WebConnection {

	public String getDLCommandFromWLCommand(String webQueryCommand,Parameters params) {
		// Example: "SELECT * FROM SQLSearch.CUSTOMER.NAME" splits on spaces into four parts. The
		// fourth part splits on dots into SQLSearch, CUSTOMER and NAME, which yields that column's
		// getSqlSearch(). The prefix check is case-sensitive.
		String sql=webQueryCommand.trim().replaceAll("\\s", " ");
		if (!sql.startsWith("SELECT * FROM")) 
			throw new RuntimeException("Error en la consulta:Debe empezar por SELECT * FROM -->"+webQueryCommand);
		
		List<String> sqlParts=new ArrayList<String>();
		StringUtil.getCollectionFromString(sqlParts, sql, " ");
		if (sqlParts.size() != 4)
			throw new RuntimeException("Error en la consulta:Tras la tabla del FROM no se permite nada más -->"+webQueryCommand);
		
		List<String> tableParts=new ArrayList<String>();
		StringUtil.getCollectionFromString(tableParts, sqlParts.get(3), ".");
		if (tableParts.size() != 3)
			throw new RuntimeException("La tabla de la clausula del FROM solo permite 3 elementos separados por puntos -->"+webQueryCommand);
		
		String sqlType= tableParts.get(0);
		String tableName= tableParts.get(1);
		String columnName= tableParts.get(2);
		// The table and column are looked up by the names exactly as written in the query.
		DefColumn defColumn=BLSession.getDictionary().getDefTables().getDefTable(tableName).
			getDefColumns().getDefColumn(columnName);

		String realQueryCommand;
		
		if (sqlType.equalsIgnoreCase("SQLSearch"))
			realQueryCommand=defColumn.getSqlSearch();
		else if (sqlType.equalsIgnoreCase("SQLDescription"))
			realQueryCommand=defColumn.getSqlDescription();
		else throw new RuntimeException("El valor del tipo de SQL de la columna a obtener no es válido -->"+webQueryCommand);
			
		return realQueryCommand;
	}

	
}
