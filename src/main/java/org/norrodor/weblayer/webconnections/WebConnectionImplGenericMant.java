/*
 * Translates two fixed query shapes into SQL produced by a GenericMant controller, which is looked
 * up by name in WLSession. A search query names a controller and a table, and a detail query adds
 * a detail name. Any other query throws.
 */
package org.norrodor.weblayer.webconnections;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.norrodor.datalayer.Parameters;
import org.norrodor.weblayer.WLSession;
import org.norrodor.weblayer.WebConnection;
import org.norrodor.weblayer.controllers.genericmant.GenericMant;

public class WebConnectionImplGenericMant implements WebConnection {

	private static Pattern PATTERN_SEARCH=Pattern.compile("(\\s*SELECT\\s+\\*\\s+FROM\\s+)([A-Za-z_\\.]+)(\\.search\\s+WHERE\\s+tableName\\s*=\\s*\\')([A-Za-z_\\.]+)(\\'\\s*)");
	private static Pattern PATTERN_DETAIL=Pattern.compile("(\\s*SELECT\\s+\\*\\s+FROM\\s+)([A-Za-z_\\.]+)(\\.detail\\s+WHERE\\s+tableName\\s*=\\s*\\')([A-Za-z_\\.]+)(\\'\\s+AND\\s+detailName\\s*=\\s*\\')([A-Za-z_]+)(\\'\\s*)");
	@Override
	public String getDLCommandFromWLCommand(String webQueryCommand, Parameters params) {
		Matcher matcherSearch=PATTERN_SEARCH.matcher(webQueryCommand);
		// The search pattern is tried first. For "SELECT * FROM clients.search WHERE
		// tableName='CLIENT'", group 2 is "clients" and group 4 is "CLIENT". Because find() is
		// used, other text may come before or after the match, and the keywords are
		// case-sensitive.
		if (matcherSearch.find()){
			String controllerName=matcherSearch.group(2);
			String tableName=matcherSearch.group(4);
			return ((GenericMant)WLSession.getControllers().getController(controllerName)).getSearchSQL(tableName, params);
		}
		Matcher matcherDetail=PATTERN_DETAIL.matcher(webQueryCommand);
		if (!matcherDetail.find())
			throw new RuntimeException("La SQL no es correcta:"+webQueryCommand);

		String controllerName=matcherDetail.group(2);
		String tableName=matcherDetail.group(4);
		String detailName=matcherDetail.group(6);

		return ((GenericMant)WLSession.getControllers().getController(controllerName)).getDetailSQL(tableName, detailName, params);
	}

}
