/*
 * Renders a checkbox bound to one dictionary column as a list item holding an anchor, plus an
 * inline script that creates a JavaScript CheckField object with the same name and passes it the
 * column's table and column names. The constructor resolves the table.column name against the
 * business dictionary and rejects anything it cannot bind. CSS is written separately and styles
 * the anchor with a CheckField.gif image whose offset depends on the state class. The client
 * script is copied from CheckField.js on the classpath.
 */
package org.norrodor.weblayer.controls;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.norrodor.businesslayer.BLSession;
import org.norrodor.businesslayer.dictionary.DefColumn;
import org.norrodor.businesslayer.dictionary.DefTable;
import org.norrodor.common.HTMLUtil;
import org.norrodor.common.JavaScriptUtil;
import org.norrodor.common.StringUtil;
import org.norrodor.weblayer.WLSession;

public class CheckField implements GenericField
{
	private String _name;
	private boolean _visible;
	private boolean _enabled;
	private DefColumn _defColumn;
	
	/**
	 * Label text; if blank at construction, it is replaced by the column's dictionary caption.
	 */
	public String _caption;

	CheckField()
	{
	}

	/**
	 * Unlike Caption, every lookup failure throws a RuntimeException naming fieldName. This covers
	 * a name that does not split into two parts, an unknown table, an unknown column, and a
	 * multivalue column.
	 */
	public CheckField(String name,String fieldName,String caption)
	{
		_name =name;
		_visible =true;
		_enabled =true;
		_caption=caption;

		List<String> fieldParts=new ArrayList<String>();
		StringUtil.getCollectionFromString(fieldParts,fieldName,".");
		if (fieldParts.size()!=2)
			throw new RuntimeException("El nombre del campo no es v\u00e1lido:"+fieldName);

		DefTable defTable =BLSession.getDictionary().getDefTables().getDefTable(fieldParts.get(0));
		if (defTable ==null)
			throw new RuntimeException("No existe el nombre de tabla:"+fieldName);

		_defColumn =defTable.getDefColumns().getDefColumn(fieldParts.get(1));
		if (_defColumn ==null)
			throw new RuntimeException("No existe el nombre de campo:"+fieldName);
		
		if (_defColumn.isMultivalue())
			throw new RuntimeException("El campo NO puede ser Multivalue:"+fieldName);

		// A null or whitespace-only caption falls back to the column caption, which may itself be
		// null.
		if ((_caption ==null) || (_caption.trim().equals("")))
			_caption = _defColumn.getCaption();
	}

	public boolean isVisible()
	{
		return _visible;
	}

	public void setVisible(boolean b)
	{
		_visible=b;
	}
	
	public boolean isEnabled()
	{
		return _enabled;
	}

	public void setEnabled(boolean b)
	{
		_enabled=b;
	}
	
	public String toHTML()
	{
		StringBuffer sb = new StringBuffer();
		WLSession.getPaths().getControlsImagePath();
		sb.append("<ul class=\"Controls_CheckField\">");
		sb.append("<li class=\"Controls_CheckField\">");
		sb.append("<a href=\"javascript:void(0);\" ");
		sb.append(" id=\"Controls.CheckField."+_name+".A\" ");
		// The handlers call underscore-prefixed methods on the JavaScript object named _name,
		// which the script below declares, so _name must be a valid identifier that is unique on
		// the page.
		sb.append("onclick=\""+_name +"._onClick(event);\" ");
		sb.append(" onblur=\""+_name +"._onBlur();\" onfocus=\""+_name +"._onFocus();\" ");
		sb.append("onkeypress=\""+_name +"._onKeyPress(event);\" ");
		sb.append("  class=\"Controls_CheckField\">"+HTMLUtil.toHTML(_caption)+"</a>");
		sb.append("</li>");
		sb.append("</ul>\n");
		sb.append(" <script type=\"text/javascript\" language=\"JavaScript\"> \n");
		// The arguments are name, table name, column name, a literal false, caption, visible and
		// enabled. Only the caption goes through JavaScriptUtil.primitiveObjectToString.
		sb.append("  var "+_name+"=new CheckField(\""+_name+"\",\""+ _defColumn.getTableName()+"\",\""+_defColumn.getColumnName()+"\",false,"+JavaScriptUtil.primitiveObjectToString(_caption)+","+_visible+","+_enabled+"); \n");
		sb.append(" </script> \n");
		return sb.toString();
	}

	
	public void renderCSS(PrintWriter out)
	{
		try {
			String ls_imagePath=WLSession.getPaths().getControlsImagePath();
			out.println(" ul.Controls_CheckField { ");
			out.println(" \tlist-style:none none inside; ");
			out.println(" \tmargin:0px;\t ");
			out.println(" \tpadding:0px; ");
			out.println(" } ");
			out.println(" li.Controls_CheckField { ");
			out.println(" \tmargin:0px;\t ");
			out.println(" \tpadding:0px; ");
			out.println(" } ");
			out.println(" a.Controls_CheckField { ");
			out.println(" \tfont-family:Verdana,Arial,Helvetica,sans-serif; ");
			out.println(" \tfont-size:12px;\t ");
			// The four state classes below shift this image to offsets 0, -15, -30 and -45 for
			// enabled unchecked, enabled checked, disabled unchecked and disabled checked. The
			// disabled states also use grey text and a default cursor.
			out.println(" \tbackground-image:url("+ls_imagePath+"CheckField.gif); ");
			out.println(" \tbackground-repeat:no-repeat; ");
			out.println(" \tborder: none; ");
			out.println(" \ttext-decoration:none; ");
			out.println(" \tpadding-left:18px ");
			out.println(" } ");
			out.println(" a.Controls_CheckField_Hidden { ");
			out.println(" \tvisibility:hidden; ");
			out.println(" } ");
			out.println(" a.Controls_CheckField_Enable_Checked { ");
			out.println(" \tbackground-position: 0px -15px; ");
			out.println(" \tcolor:#000000;\t ");
			out.println(" \tcursor:pointer;");
			out.println(" } ");
			out.println(" a.Controls_CheckField_Enable_Unchecked { ");
			out.println(" \tbackground-position: 0px 0px; ");
			out.println(" \tcolor:#000000;\t ");
			out.println(" \tcursor:pointer;");
			out.println(" } ");
			out.println(" a.Controls_CheckField_Disable_Checked { ");
			out.println(" \tbackground-position: 0px -45px; ");
			out.println(" \tcolor:#404040;\t ");
			out.println(" \tcursor:default; ");
			out.println(" } ");
			out.println(" a.Controls_CheckField_Disable_Unchecked { ");
			out.println(" \tbackground-position: 0px -30px; ");
			out.println(" \tcolor:#404040;\t ");
			out.println(" \tcursor:default; ");
			out.println(" } ");
		} catch (RuntimeException rex) {
			throw rex;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}


	public void renderJavaScript(PrintWriter out)
	{
		try {
			// Resolves to org/norrodor/weblayer/controls/javascript/CheckField.js.
			String path=CheckField.class.getPackage().getName().replace(".","/");
			String fullPathGlobasJS=path+"/javascript/CheckField.js";
			String ls_line;
			ClassLoader cl =Controls.class.getClassLoader();
			if (cl==null)
			{
				// Cargador de Sistema
				ClassLoader.getSystemResourceAsStream(fullPathGlobasJS);
			}
			// If the resource is absent the stream is null and building the reader fails, which
			// surfaces as a runtime exception.
			InputStream is =cl.getResourceAsStream(fullPathGlobasJS);
			BufferedReader br =new BufferedReader(new InputStreamReader(is,"ISO-8859-1"));
			while ((ls_line =br.readLine())!=null)
			{
				out.println(ls_line);
			}
			br.close();
		} catch (RuntimeException rex) {
			throw rex;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	

}
