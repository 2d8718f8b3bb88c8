/*
 * Renders a textarea bound to one table column from the business-layer dictionary, plus a script
 * that creates the matching client object, and supplies its CSS and JavaScript source. The
 * constructor resolves and checks the column once; toHTML, renderCSS and renderJavaScript then
 * only read the stored state.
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
import org.norrodor.common.StringUtil;
import org.norrodor.datalayer.DataType;
import org.norrodor.datalayer.MetaType;

public class TextAreaField implements GenericField {

	private String _name;
	private boolean _visible;
	private boolean _enabled;
	private DefColumn _defColumn;

	private int _width;
	private int _height;

	TextAreaField() {
	}

	/**
	 * fieldName must split on "." into exactly two parts, table then column, such as
	 * Customer.Notes. Construction throws if the table or column is unknown, if the column is
	 * multivalue, or if its type is neither of the STRING metatype nor DT_CLOB.
	 */
	public TextAreaField(String name, String fieldName, int width, int height) {
		_name=name;
		_visible=true;
		_enabled=true;
		_width=width;
		_height=height;

		// A width or height of 0 falls back to 500 by 200 pixels; negative values are kept as
		// given.
		if(_width == 0)
			_width=500;
		if(_height == 0)
			_height=200;

		List<String> fieldParts = new ArrayList<String>();
		StringUtil.getCollectionFromString(fieldParts,fieldName,".");
		
		if(fieldParts.size() != 2)
			throw new RuntimeException("El nombre del campo no es v\u00e1lido:" + fieldName);

		DefTable defTable=BLSession.getDictionary().getDefTables().getDefTable(fieldParts.get(0));
		if(defTable == null)
			throw new RuntimeException("No existe el nombre de tabla:" + fieldName);

		_defColumn=defTable.getDefColumns().getDefColumn(fieldParts.get(1));
		if(_defColumn == null)
			throw new RuntimeException("No existe el nombre de campo:" + fieldName);

		if(_defColumn.isMultivalue())
			throw new RuntimeException("El campo NO puede ser Multivalue:" + fieldName);

		// The empty branch accepts the column, and any other type falls through to the throw.
		if((_defColumn.getDataType().getMetaType() == MetaType.STRING) || (_defColumn.getDataType() == DataType.DT_CLOB)) {
		}
		else
			throw new RuntimeException("El TeatArea solo permite campos de tipo String o CLOB:" + fieldName + " " + _defColumn.getDataType().toString());
	}

	public boolean isVisible() {
		return _visible;
	}

	public void setVisible(boolean visible) {
		_visible=visible;
	}

	public boolean isEnabled() {
		return _enabled;
	}

	public void setEnabled(boolean enabled) {
		_enabled=enabled;
	}

	public int getWidth() {
		return _width;
	}

	public void setWidth(int width) {
		_width=width;
	}

	public int getHeight() {
		return _height;
	}

	public void setHeight(int height) {
		this._height=height;
	}

	/**
	 * The textarea is written with no text; the client object gets the table and column names from
	 * the resolved DefColumn plus the visible and enabled flags.
	 */
	public String toHTML() {
		StringBuffer sb=new StringBuffer();
		
		String disabled="";
		String cssClass;
		StringBuffer sbStyle=new StringBuffer();

		// A hidden field keeps its size in the style but gains display:none, so it takes no space
		// on the page.
		sbStyle.append("width:" + _width + "px;");		sbStyle.append("height:" + _height + "px;");		if(!_visible)
			sbStyle.append("display:none;");

		if(_enabled) {
			cssClass="Controls_TextAreaField_TextArea";
		}
		else {
			cssClass="Controls_TextAreaField_TextArea_Disabled";
			// A disabled field gets both the disabled attribute and the grey CSS class.
			disabled=" disabled ";
		}

		sb.append(" <textarea id=\"Controls.TextAreaField." + _name + ".Value\" style=\"" + sbStyle.toString() + "\" class=\"" + cssClass + "\" " + disabled + " onFocus=\"" + _name + ".onFocus(event)\" onBlur=\"" + _name + ".onBlur(event)\" ></textarea>\n");
		sb.append(" <script type=\"text/javascript\" language=\"JavaScript\"> \n");
		sb.append("  var " + _name + "=new TextAreaField(\"" + _name + "\",\"" + _defColumn.getTableName() + "\",\"" + _defColumn.getColumnName() + "\",null,"+_visible+","+_enabled+"); \n");
		sb.append(" </script> \n");

		return sb.toString();
	}

	public void renderCSS(PrintWriter out) {
		try {
			out.println(" textarea.Controls_TextAreaField_TextArea { ");
				out.println("   font-family: Verdana, Arial, Helvetica, sans-serif; ");
				out.println("   font-size: 12px;   ");
				out.println("   border:1px solid #ABAEAF;   ");
				out.println("   background-color:#FFFFFF;   ");
			out.println(" } ");
			
			out.println(" textarea.Controls_TextAreaField_TextArea_Disabled { ");
				out.println("   font-family: Verdana, Arial, Helvetica, sans-serif; ");
				out.println("   font-size: 12px;   ");
				out.println("   border:1px solid #ABAEAF;   ");
				out.println("   background-color:#D4D0C8;   ");
			out.println(" } ");
		}
		catch(RuntimeException rex) {
			throw rex;
		}
		catch(Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Copies TextAreaField.js from the javascript folder under CheckField's package path, decoded
	 * as ISO-8859-1; a missing resource fails in the reader constructor with a
	 * NullPointerException.
	 */
	public void renderJavaScript(PrintWriter out) {
		try {
			String path=CheckField.class.getPackage().getName().replace(".","/");

			String fullPathGlobasJS=path+"/javascript/TextAreaField.js";
			InputStream is;

			ClassLoader cl=Controls.class.getClassLoader();
			if(cl==null)
				is = ClassLoader.getSystemResourceAsStream(fullPathGlobasJS);
			else
				is=cl.getResourceAsStream(fullPathGlobasJS);
			BufferedReader br=new BufferedReader(new InputStreamReader(is, "ISO-8859-1"));
			String line;
			while((line = br.readLine()) != null) {
				out.println(line);
			}
			br.close();
		}
		catch(RuntimeException rex) {
			throw rex;
		}
		catch(Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
