/*
 * Turns a decoded relative URI of the form common/... into one of three request objects, then
 * turns each request into a view that serves JavaScript. getRequest must run first: it checks the
 * path segments and, for file requests, copies the HTTP parameters into the request's variable
 * map. executeRequest then chooses the view by the request's concrete class. Layer requests join
 * generated variable declarations with four bundled script resources, dictionary requests go to
 * ViewJavaScriptDictionaryLoader, and file requests load named resources after substituting the
 * request variables into each line. Failures surface as RuntimeException, with checked exceptions
 * wrapped.
 */
package org.norrodor.weblayer.kernel.dispatchers.common;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.norrodor.common.JavaScriptUtil;
import org.norrodor.common.MiscUtil;
import org.norrodor.common.StringUtil;
import org.norrodor.common.VariableEvaluator;
import org.norrodor.datalayer.DLSession;
import org.norrodor.weblayer.View;
import org.norrodor.weblayer.ViewTextStream;
import org.norrodor.weblayer.WLSession;
import org.norrodor.weblayer.kernel.Dispatcher;
import org.norrodor.weblayer.kernel.Request;

public class DispatcherCommon implements Dispatcher {

	/**
	 * Splits the decoded relative URI on '/' and validates it: segment 0 must be 'common'
	 * (trimmed, case-insensitive) and segment 1 selects the kind, each kind with an exact segment
	 * count. Example: common/dictionary/a,b gives segments [common, dictionary, a,b], so the size
	 * is 3 and the table names are [a, b].
	 */
	public Request getRequest(HttpServletRequest httpServletRequest) {
		//Verificar los parámetros y proporcionar un objeto Request válido con los parámetros adecuados
		Request request = null;
		List<String> paths = new ArrayList<String>();		
		String path = WLSession.getPaths().getDecodeRelativeURI();
		StringUtil.getCollectionFromString(paths, path, "/");
		
		// Fewer than two segments cannot name a kind, so the request is rejected before get(1) is
		// read.
		if (paths.size()<2) throw new RuntimeException("La petici\u00f3n common debe tener una de la siguiente forma /common/javascript");
		if (!paths.get(0).toString().trim().equalsIgnoreCase("common")) throw new RuntimeException("La petici\u00f3n common debe comezar por 'common'");
		if (paths.get(1).toString().trim().equalsIgnoreCase("javascript")) {
			// The layers bundle takes no further segments, so any extra segment is an error.
			if (paths.size()!=2) throw new RuntimeException("La petici\u00f3n common de JavaScript debe tener la forma de  /common/javascript");
			request = new RequestJavaScriptLayers();
		}
		else if (paths.get(1).toString().trim().equalsIgnoreCase("dictionary")) {
			// Exactly one third segment is required, holding the comma-separated table names.
			if (paths.size()!=3) throw new RuntimeException("La petici\u00f3n common de dictionary debe tener la forma de  /dictionary/tablaName,tableName,...,tableName:" + path);
			RequestDictionary requestDictionary = new RequestDictionary();
			List<String> listTableNames = new ArrayList<String>();
			StringUtil.getCollectionFromTrimString(listTableNames, paths.get(2), ",");
			requestDictionary.listTableNames = listTableNames;
			request = requestDictionary;
		}
		else if (paths.get(1).toString().trim().equalsIgnoreCase("file")) {
			if (paths.size()!=3) 
				throw new RuntimeException("La petici\u00f3n common debe tener la forma de  common/file/fileName.js:" + path);
			RequestJavaScriptFile requestJavaScriptFile = new RequestJavaScriptFile();
			List<String> fileNames = new ArrayList<String>();
			StringUtil.getCollectionFromTrimString(fileNames, paths.get(2), ",");
			requestJavaScriptFile.fileNames = fileNames;
			// Each parameter becomes a substitution variable for the requested files; for a
			// parameter sent several times, getParameter returns only the first value.
			Enumeration<String> e  = httpServletRequest.getParameterNames();
			while (e.hasMoreElements()) {
				String variable = e.nextElement();
				String value = httpServletRequest.getParameter(variable);
				requestJavaScriptFile.variables.put(variable,value);
			}
			request = requestJavaScriptFile;
		}
		else {
			throw new RuntimeException("La petici\u00f3n common debe tener una de la siguiente forma /common/javascript");
		}
		
		return request;
		
	}

	/**
	 * Only the three request classes built by getRequest are accepted; any other Request throws.
	 */
	public View executeRequest(final Request request) {
		try {
			View view;
			if (request instanceof RequestJavaScriptLayers) {
				//En la inicialización se cargará una serie de archivos fuente de JavaScript
				//en una lista que permitirá al objeto View crear una visión. 
				ArrayList<Reader> readers = new ArrayList<Reader>();
				
				//El orden de fileNames es importante puesto que es el orden en que
				//se cargarán los archivos
				String[] fileNames={"global.js","WebLayer.js","BusinessLayer.js","DataLayer.js"};
				
				//Definir las variables necesarias para la visión
				String absolutePath = "//Esta variable se genera din\u00e1micamente al obtener el JavaScript.\n/**\n * @private\n */\nvar _absolutePath=\""+WLSession.getPaths().getAbsolutePath()+"\";\n\n";
				// The reader list is built in output order, so these six generated declarations
				// come before the bundled files that follow them.
				readers.add(new StringReader(absolutePath));
				
				String contextPath = "//Esta variable se genera din\u00e1micamente al obtener el JavaScript.\n/**\n * @private\n */\nvar _contextPath=\""+WLSession.getPaths().getContextPath()+"\";\n\n";
				readers.add(new StringReader(contextPath));
				
				// The login and display name are converted by
				// JavaScriptUtil.primitiveObjectToString, which supplies the literal form, while
				// the two paths above are wrapped in double quotes directly.
				String login = "//Esta variable se genera din\u00e1micamente al obtener el JavaScript.\n/**\n * @private\n */\nvar _login="+JavaScriptUtil.primitiveObjectToString(DLSession.getUserIdentification().getLogin())+";\n\n";
				readers.add(new StringReader(login));

				String displayName = "//Esta variable se genera din\u00e1micamente al obtener el JavaScript.\n/**\n * @private\n */\nvar _displayName="+JavaScriptUtil.primitiveObjectToString(DLSession.getUserIdentification().getDisplayName())+";\n\n";
				readers.add(new StringReader(displayName));
				
				// The configuration value, with false passed as the default, is concatenated
				// unquoted, so it appears in the script as a bare value.
				String debugAjax = "//Esta variable se genera din\u00e1micamente al obtener el JavaScript.\n/**\n * @private\n */\nvar _debugAjax="+DLSession.getConfig().getValue("WL.DEBUG_AJAX", Boolean.valueOf(false))+";\n\n";
				readers.add(new StringReader(debugAjax));
				
				String previewModalWindow = "//Esta variable se genera din\u00e1micamente al obtener el JavaScript.\n/**\n * @private\n */\nvar _previewModalWindow="+DLSession.getConfig().getValue("WL.PreviewModalWindow", Boolean.valueOf(false))+";\n\n";
				readers.add(new StringReader(previewModalWindow));
				
				//Cargar en la lista todos los archivos fuente
				for (int i=0; i<fileNames.length;i++) {
					// Resources are looked up by class-path name under the package folder of the
					// bundled scripts and decoded as ISO-8859-1.
					String path = "org/norrodor/weblayer/common/javascript/"+fileNames[i];
					ClassLoader cl = this.getClass().getClassLoader();
					if (cl==null) ClassLoader.getSystemResourceAsStream(path);
					InputStream is = cl.getResourceAsStream(path);
					readers.add(new InputStreamReader(is,"ISO-8859-1"));
				}
				
				view = new ViewTextStream(readers, "text/javascript", false);
			}
			else {
				if (request instanceof RequestDictionary) {
					ViewJavaScriptDictionaryLoader viewJavaScriptDictionaryLoader = new ViewJavaScriptDictionaryLoader(((RequestDictionary)request).listTableNames);
					view = viewJavaScriptDictionaryLoader;
				}
				else {
					if (request instanceof RequestJavaScriptFile) {
						RequestJavaScriptFile requestJavaScriptFile = (RequestJavaScriptFile) request;
						
						ArrayList<Reader> readers = new ArrayList<Reader>();
						for (int i=0;i<requestJavaScriptFile.fileNames.size();i++) {
							// Each file name from the URI segment is appended to the same resource
							// folder; a name with no matching resource throws with that name in
							// the message.
							String path = "org/norrodor/weblayer/common/javascript/"+requestJavaScriptFile.fileNames.get(i);
							ClassLoader cl = this.getClass().getClassLoader();
							if (cl==null) ClassLoader.getSystemResourceAsStream(path);
							InputStream is = cl.getResourceAsStream(path);
							if (is==null) throw new RuntimeException("No existe el fichero JavaScript: "+requestJavaScriptFile.fileNames.get(i));
							// Each file is read in full and its variables are replaced before the
							// view is built, so a read failure surfaces here and not while
							// rendering.
							Reader reader = filterReplaceVariables(new InputStreamReader(is,"ISO-8859-1"),requestJavaScriptFile.variables);
							readers.add(reader);
						}
						
						view = new ViewTextStream(readers, "text/javascript", false);
					}
					else {
						throw new RuntimeException("El tipo de Request no es v\u00e1lida");
					}
				}
			}
			return view;
		}
		catch (RuntimeException rte) {
			throw rte;
		}
		catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	
	/**
	 * Reads the whole input line by line, passes each line through MiscUtil.evaluateExpression
	 * with an evaluator backed by the variable map, and returns the result as an in-memory
	 * StringReader. Since readLine strips line terminators, every line including the last gets a
	 * trailing newline, so CRLF endings come out as LF.
	 */
	private Reader filterReplaceVariables(Reader inputReader,final Map<String,String> variables) {
		StringBuffer sb = new StringBuffer();
		
		BufferedReader br = new BufferedReader(inputReader);
		try {
			String line;
			while ((line=br.readLine())!=null) {
				line = MiscUtil.evaluateExpression(line,new VariableEvaluator(variables) {
					Map<String,String> variables;
					{
						// An instance initializer runs after the superclass constructor, so
						// getContext is read only once the evaluator has been built with the map.
						variables = (Map<String,String>) getContext();
					}
					public String getVariableValue(String variableName) {
						String value = variables.get(variableName);
						// A variable name with no entry expands to an empty string rather than
						// null, so a file that refers to a parameter that was not sent still
						// loads.
						if (value == null) value = "";
						return value;
					}
				});
				sb.append(line);
				sb.append("\n");
			}
			// Closing the BufferedReader also closes the wrapped InputStreamReader and its
			// resource stream.
			br.close();
			return new StringReader(sb.toString());
		}
		catch (RuntimeException rex) {
			throw rex;
		}
		catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		
	}
	

}
