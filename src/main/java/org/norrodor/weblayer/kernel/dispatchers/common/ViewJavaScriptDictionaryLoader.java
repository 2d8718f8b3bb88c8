/*
 * Writes a JavaScript program that rebuilds, on the client, the dictionary definitions of the
 * tables named at construction. render declares four shared script variables once. Then, for each
 * name found in the server dictionary, it emits a guarded block that creates a DefTable, fills it
 * with columns from renderDefColumn and with qualifying rules from renderJavaScriptRule, and
 * registers it. Those helpers assign the shared variables, so they must be called inside the block
 * render opens. A name missing from the dictionary produces a client alert, with the name escaped
 * by escapeJavaScript, and a server log entry.
 */
package org.norrodor.weblayer.kernel.dispatchers.common;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.norrodor.businesslayer.BLSession;
import org.norrodor.businesslayer.dictionary.DefColumn;
import org.norrodor.businesslayer.dictionary.DefTable;
import org.norrodor.businesslayer.dictionary.DefTables;
import org.norrodor.businesslayer.dictionary.JavaScriptRule;
import org.norrodor.businesslayer.dictionary.Severity;
import org.norrodor.common.JavaScriptUtil;
import org.norrodor.datalayer.DLSession;
import org.norrodor.weblayer.View;

/**
 * <p>Esta clase implementa una vista y genera el contenido para permitir en el dispositivo cliente cargar
 * las especificaciones del diccionario.</p>
 */
public class ViewJavaScriptDictionaryLoader implements View {

	/**
	 * Table names are kept in request order and render walks them in that order; a duplicate name
	 * is written twice, but the emitted guard skips a table the client already holds.
	 */
	List<String> _listTableNames;
	/**
	 * <p>Construye una vista con la lista de nombres de tablas que se especificaron cuando se solicitó
	 * la carga del diccionario.</p>
	 */
	public ViewJavaScriptDictionaryLoader(List<String> listTableNames) {
		_listTableNames = listTableNames;
	}
	
	/**
	 * Content type and UTF-8 encoding are set before getWriter, because the servlet API fixes the
	 * writer's encoding when the writer is obtained.
	 */
	public void render(ServletContext servletContext,HttpServletRequest request, HttpServletResponse response) {
		try {
			response.setContentType ("text/javascript");  
			response.setCharacterEncoding("UTF-8");
			PrintWriter out = response.getWriter();
			
			DefTables defTables = BLSession.getDictionary().getDefTables();
			out.println(" \tvar defTable;");
			out.println(" \tvar defColumn;");
			out.println(" \tvar listDependColumns;");
			out.println(" \tvar javaScriptRule;");
			for (int i=0;i<_listTableNames.size();i++) {
				DefTable defTable = defTables.getDefTable(_listTableNames.get(i));
				if (defTable!=null) {
					// The emitted if makes each block idempotent on the client: a table that is
					// already registered is left as it is.
					out.println("    if (BLSession.getDictionary().getDefTables().getDefTable(" + JavaScriptUtil.primitiveObjectToString(defTable.getTableName())+ ")==null) { ");
					out.println(" \t    defTable=new DefTable(); ");
					out.println(" \t    defTable.setTableName(" + JavaScriptUtil.primitiveObjectToString(defTable.getTableName())+ "); ");
					
					for (int j=0;j<defTable.getDefColumns().size();j++) {
						DefColumn defColumn = defTable.getDefColumns().getDefColumn(j);
						//Visualizar definición de columna
						renderDefColumn(out, defColumn);
						// This line adds the value of the shared defColumn variable that
						// renderDefColumn has just assigned, so the two calls must stay together
						// and in this order.
						out.println(" \t    defTable.getDefColumns().addDefColumn(defColumn); ");
					}

					//Solamente enviar al javaScript si no está deshabilitada, está marcada con ExecuteInClient==true y la severidad es mayor o igual a MANDATORY
					Iterator it = defTable.getJavaScriptRules().iterator();
					while(it.hasNext()) {
						JavaScriptRule javaScriptRule = (JavaScriptRule) it.next();
						if (!javaScriptRule.isDisabled() && javaScriptRule.isExecuteInClient() &&
								javaScriptRule.getSeverity().getValue()>=Severity.MANDATORY.getValue()) {
							//Visualizar la función
							renderJavaScriptRule(out, javaScriptRule);
							// renderJavaScriptRule has just defined the rule function and assigned
							// the shared javaScriptRule variable, which is what gets added here.
							out.println(" \t    defTable.getJavaScriptRules().addJavaScriptRule(javaScriptRule); ");
						}
					}
					out.println(" \t    BLSession.getDictionary().getDefTables().addDefTable(defTable); ");
					out.println("    } ");
				}
				else {
					// A missing name does not stop the loop. The name goes into a single-quoted
					// literal, hence escapeJavaScript, and the raw name is logged on the server.
					out.println("alert('Se ha producido un error.\\nNo existe en el diccionario la tabla:" + escapeJavaScript(_listTableNames.get(i)) + ".Dicha tabla se ha solicitado desde una p\u00e1gina web');");
					DLSession.getLogger().error("Se ha solicitado desde la web la tabla del diccionario '" + _listTableNames.get(i) + "' pero no existe");
				}
			}
			
		}
		catch (RuntimeException rex) {
			throw rex;
		}
		catch (Exception ex) {
			throw new RuntimeException(ex);
		}		
	}

	//Escapa un texto para insertarlo dentro de un literal de cadena JavaScript
	private static String escapeJavaScript(String text) {
		// A null argument resolves to String.valueOf(Object) and yields the text null.
		if (text == null) return String.valueOf(text);
		StringBuilder sb = new StringBuilder();
		for (int i=0;i<text.length();i++) {
			char c = text.charAt(i);
			// Quotes, backslashes and line breaks get backslash escapes, so the text cannot end
			// the literal early; for example a'b becomes a\'b.
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\u003C"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Emits two statements: one line that rebuilds listDependColumns, then a DefColumn constructor
	 * call with positional arguments, so the order of the arguments here is the contract with the
	 * client constructor.
	 */
	private void renderDefColumn(PrintWriter out, DefColumn defColumn) {
		
		//Genera la llamada al constructor JavaScript de DefColumn
		out.print(" \t \tlistDependColumns=new List();");
		// An empty dependency list still yields new List(); any adds share that same line.
		for (int i=0;i<defColumn.getDependColumns().size();i++) {
			out.print("listDependColumns.add(" + JavaScriptUtil.primitiveObjectToString(defColumn.getDependColumns().get(i)) +");");
		}
		out.println();
       	out.print(" \t \tdefColumn=new DefColumn(");
       	out.print(JavaScriptUtil.primitiveObjectToString(defColumn.getTableName()));
     	out.print("," + JavaScriptUtil.primitiveObjectToString(defColumn.getColumnName()));
		out.print("," + JavaScriptUtil.primitiveObjectToString(defColumn.getColumnIndex()));
		out.print("," + JavaScriptUtil.primitiveObjectToString(defColumn.getDataType()));
		out.print("," + JavaScriptUtil.primitiveObjectToString(defColumn.isPrimaryKey()));
		out.print("," + JavaScriptUtil.primitiveObjectToString(defColumn.getLength()));
		out.print("," + JavaScriptUtil.primitiveObjectToString(defColumn.getDecimals()));
		// When a search SQL is set, the client receives a reference string built from the table
		// and column names instead of the SQL itself, e.g. table T, column C gives
		// (BusinessLayer)SELECT * FROM SQLSearch.T.C; otherwise it receives an empty string
		// literal.
		if (defColumn.getSqlSearch()!=null && !defColumn.getSqlSearch().trim().equals("")) 
			out.print("," + JavaScriptUtil.primitiveObjectToString("(BusinessLayer)SELECT * FROM SQLSearch." + defColumn.getTableName()+"." + defColumn.getColumnName()));
		else out.print("," + JavaScriptUtil.primitiveObjectToString(""));
		
		if (defColumn.getSqlDescription()!=null && !defColumn.getSqlDescription().trim().equals("")) 
			out.print("," + JavaScriptUtil.primitiveObjectToString("(BusinessLayer)SELECT * FROM SQLDescription." + defColumn.getTableName()+"." + defColumn.getColumnName()));
		else out.print("," + JavaScriptUtil.primitiveObjectToString(""));
		
		// The script variable itself is passed, so the constructor gets the list built on the
		// preceding line.
		out.print(",listDependColumns");
		out.print("," + JavaScriptUtil.primitiveObjectToString(defColumn.getRequired()));
		out.print("," + JavaScriptUtil.primitiveObjectToString(defColumn.isForbiddenZero()));
		out.print("," + JavaScriptUtil.primitiveObjectToString(defColumn.isForbiddenNegative()));
		out.print("," + JavaScriptUtil.primitiveObjectToString(defColumn.getForceCase()));
		out.print("," + JavaScriptUtil.primitiveObjectToString(defColumn.getCaption()));
		out.print("," + JavaScriptUtil.primitiveObjectToString(defColumn.getMaxValue()));
		out.print("," + JavaScriptUtil.primitiveObjectToString(defColumn.getMinValue()));
		out.print("," + JavaScriptUtil.primitiveObjectToString(defColumn.isReadOnlyAtInsert()));
		out.print("," + JavaScriptUtil.primitiveObjectToString(defColumn.isReadOnlyAtUpdate()));
		out.print("," + JavaScriptUtil.primitiveObjectToString(defColumn.isMultivalue()));
		out.print("," + JavaScriptUtil.primitiveObjectToString(defColumn.getMinMultiplicity()));
		out.print("," + JavaScriptUtil.primitiveObjectToString(defColumn.getMaxMultiplicity()));
		out.print(");\n");
	}
	
	/**
	 * Writes the rule function's source first, then passes the function by its bare, unquoted
	 * name, so the constructor receives a reference to the function that has just been defined.
	 */
	private void renderJavaScriptRule(PrintWriter out,JavaScriptRule javaScriptRule) {
        out.print(javaScriptRule.getFunction().getSourceCode());
       	out.print(" \t \tjavaScriptRule=new JavaScriptRule(");
       	out.print(JavaScriptUtil.primitiveObjectToString(javaScriptRule.getDescription()));
		out.print(","+javaScriptRule.getFunction().getName());
		out.print("," + JavaScriptUtil.primitiveObjectToString(javaScriptRule.getUserMessage()));
		out.print("," + JavaScriptUtil.primitiveObjectToString(javaScriptRule.isValidateInInsert()));
		out.print("," + JavaScriptUtil.primitiveObjectToString(javaScriptRule.isValidateInUpdate()));
		out.print("," + JavaScriptUtil.primitiveObjectToString(javaScriptRule.isValidateInDelete()));
		out.print("," + JavaScriptUtil.primitiveObjectToString(javaScriptRule.getSeverity()));
		out.print(");\n");
	}
	
	

}
