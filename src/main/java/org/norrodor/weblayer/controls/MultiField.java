/*
 * Renders a multivalue dictionary column as a scrollable list of checkable rows, with the CSS and
 * client script that list needs. The public constructor resolves a "table.column" name to its
 * DefColumn through the business-layer dictionary and rejects any column that is not multivalue.
 * toHTML builds an outer div, an anchor and a table, fills the table from the column's search
 * query when the column has no dependent columns, and ends with a script that creates a
 * client-side MultiField object held in a global variable named after the control. renderCSS and
 * renderJavaScript write the shared styles and the bundled script that the markup refers to by
 * class names and by that variable.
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
import org.norrodor.common.StringUtil;
import org.norrodor.datalayer.DLConvert;
import org.norrodor.datalayer.DLSession;
import org.norrodor.datalayer.RecordSet;
import org.norrodor.weblayer.WLSession;

public class MultiField implements GenericField {

	// Propiedades.
	private String _name;

	private boolean _visible;

	private boolean _enabled;

	/**
	 * Column definition resolved by the public constructor, which guarantees it is multivalue; the
	 * package-private constructor leaves it unset.
	 */
	private DefColumn _defColumn;

	private int _width;

	private int _height;

	// Constructores.
	MultiField() {
	}

	/**
	 * The name is used as a prefix for element ids and as the JavaScript variable name, so it must
	 * be unique on the page and a valid identifier.
	 */
	public MultiField(String name, String fieldName, int width, int height) {

		_name = name;
		_width = width;
		_height = height;
		_visible = true;
		_enabled = true;
		// Only a zero size is replaced (width 300, height 75); negative values are kept and
		// written into the style as they are.
		if (_width == 0)
			_width = 300;
		if (_height == 0)
			_height = 75;
		List<String> fieldParts = new ArrayList<String>();
		// The name is split on dots, so "CLIENT.TAGS" gives the parts CLIENT and TAGS, while
		// "TAGS" or "A.B.C" gives 1 or 3 parts and is rejected below.
		StringUtil.getCollectionFromString(fieldParts, fieldName, ".");
		if (fieldParts.size() != 2)
			throw new RuntimeException("El nombre del campo no es válido:"
					+ fieldName);
		DefTable defTable = BLSession.getDictionary().getDefTables()
				.getDefTable(fieldParts.get(0));
		if (defTable == null)
			throw new RuntimeException("No existe el nombre de tabla:"
					+ fieldName);
		_defColumn = defTable.getDefColumns().getDefColumn(fieldParts.get(1));
		if (_defColumn == null)
			throw new RuntimeException("No existe el nombre de campo:"
					+ fieldName);
		// Only multivalue columns are accepted, because the control lets the user check several
		// values of the column.
		if (_defColumn.isMultivalue() == false)
			throw new RuntimeException("El campo debe ser Multivalue:"
					+ fieldName);
	}

	public boolean isVisible() {
		return _visible;
	}

	public void setVisible(boolean visible) {
		this._visible = visible;
	}

	public boolean isEnabled() {
		return _enabled;
	}

	public void setEnabled(boolean enabled) {
		this._enabled = enabled;
	}

	public int getWidth() {
		return _width;
	}

	public void setWidth(int width) {
		this._width = width;
	}

	public int getHeight() {
		return _height;
	}

	public void setHeight(int height) {
		this._height = height;
	}

	// Genera el html del MultiField.
	public String toHTML() {

		StringBuffer sb = new StringBuffer();
		String cssClassDiv;
		// Visibility is checked first, so a hidden control gets the Hidden class whether or not it
		// is enabled.
		if (_visible) {
			if (_enabled) {
				cssClassDiv = "Controls_MultiField";
			} else {
				cssClassDiv = "Controls_MultiField_Disable";
			}
		} else {
			cssClassDiv = "Controls_MultiField_Hidden";
		}

		// div externo.
		sb
				.append(" <div id=\"Controls.MultiField."
						+ _name
						+ ".div\" class=\""
						+ cssClassDiv
						+ "\" style=\"width:"
						+ _width
						+ "px; height:" + _height
						+ "px;\"  onFocus=\"" + _name + ".onFocus();\" onBlur=\"" + _name + ".onBlur();\"> \n");
		// a que contiene la tabla.
		sb
				.append(" <a class=\"Controls_MultiField\" id=\"Controls.MultiField."
						+ _name + ".A\"  onClick=\"return false\"> \n");
		// tabla que contiene las filas.
		sb
				.append(" <table id=\"Controls.MultiField."
						+ _name
						+ ".table\" class=\"Controls_MultiField\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" > \n");
		// Rows are generated on the server only for columns with no dependent columns; otherwise
		// the table is written empty.
		if (_defColumn.getDependColumns().size() == 0)
			generateRows(sb);
		sb.append(" </table> \n");
		sb.append(" </a> \n");

		sb.append(" <script> \n");
		// The script comes after the table so the client object is created once its elements
		// exist; the two null arguments fill positions of the client constructor that this control
		// leaves empty.
		sb
				.append(" 	var "
						+ _name
						+ "=new MultiField(\""
						+ _name
						+ "\",\""
						+ _defColumn.getTableName()
						+ "\",\""
						+ _defColumn.getColumnName()
						+ "\",null,null,"
						+ _enabled
						+ ","
						+ _visible
						+ "); \n");
		sb.append(" </script> \n");
		sb.append(" </div> \n");
		return sb.toString();
	}

	private void generateRows(StringBuffer sb) {

		// Path de imagenes Controls
		String imagePath = WLSession.getPaths().getControlsImagePath();

		// Ejecutar la consulta para generar las filas.
		RecordSet rst = DLSession.getConnection().executeQuery(
				_defColumn.getSqlSearch());

		// Asignar css a las filas.
		String cssClassTd1;
		String cssClassTd2;

		// Asignacion de css a las celdas.
		if (_enabled) {
			cssClassTd1 = "Controls_MultiField_Uncheck";
			cssClassTd2 = "Controls_MultiField_Description";
		} else {
			cssClassTd1 = "Controls_MultiField_Uncheck_Disable";
			cssClassTd2 = "Controls_MultiField_Description_Disable";
		}

		// Recorrer la query.
		while (rst.next()) {
			// Column 0 of the query is the key, converted to an ISO string using the column's data
			// type and HTML-escaped so it can sit inside the pk attribute.
			String pk = HTMLUtil.toHTML(DLConvert.getISOStringFromObject(rst
					.getObject(0), _defColumn.getDataType()));
			// Descripcion.
			String description = HTMLUtil.toHTML(rst.getString(1), true, true);
			// Every row starts unchecked (checked="0" and the Uncheck class), and its click is
			// routed to the _onClick method of the client object named after this control.
			sb
					.append(" 	<tr pk=\""
							+ pk
							+ "\" onClick=\""
							+ _name
							+ "._onClick(this);\" checked=\"0\" ><td class=\""
							+ cssClassTd1
							+ "\"><img width=\"16px\" height=\"14px\" src=\""
							+ imagePath
							+ "void.gif\" border=\"0\" ></td><td class=\""
							+ cssClassTd2
							+ "\" onMouseDown=\"return false;\"  onselectstart=\"return false;\"><div class=\""
							+ cssClassTd2 + "\">" + description
							+ "</div></td></tr> \n");
		}

		// Cerrar rst.
		rst.close();

	}

	// Renderiza la contribución al css de este objeto.
	public void renderCSS(PrintWriter out) {

		try {

			// Path de imagenes Controls
			String imagePath = WLSession.getPaths().getControlsImagePath();

			// The container classes share border, padding and scrolling; the Hidden and Disable
			// rules that follow override only visibility or background colour.
			out.println(" 	div.Controls_MultiField, ");
			out.println(" 	div.Controls_MultiField_Hidden, ");
			out.println(" 	div.Controls_MultiField_Disable { ");
			out.println(" 		background-color:#FFFFFF; ");
			out.println(" 		overflow:auto; ");
			out.println(" 		border: 1px solid #ADADAF; ");
			out.println(" 		padding: 1px 2px 1px 2px; ");
			out.println(" 	}	 ");
			out.println(" 	div.Controls_MultiField_Hidden { ");
			out.println(" 	        visibility:hidden; ");
			out.println(" 	}	 ");
			out.println(" 	div.Controls_MultiField_Disable { ");
			out.println(" 		background-color: #EFEFEF; ");
			out.println(" 	} ");

			out.println(" 	table.Controls_MultiField { ");
			out.println(" 		background-color:#FFFFFF; ");
			out.println(" 		width: 100%; ");
			out.println(" 		table-layout:fixed; ");
			out.println(" 		color:#000000; ");
			out.println(" 	} ");

			out.println(" 	a.Controls_MultiField { ");
			out.println(" 	  color: #000000; ");
			out.println(" 	  text-decoration:none;   ");
			out.println(" 	}	 ");

			out.println(" 	td.Controls_MultiField_Check, ");
			out.println(" 	td.Controls_MultiField_Uncheck, ");
			out.println(" 	td.Controls_MultiField_Check_Disable, ");
			out.println(" 	td.Controls_MultiField_Uncheck_Disable { ");
			out.println(" 		width: 16px; ");
			out.println(" 		height: 14px; ");
			// All four check cell classes share one sprite of 14px high frames; the
			// background-position offsets below pick the frame: 0 unchecked, -14 checked, -28
			// unchecked disabled, -42 checked disabled.
			out.println(" 		background-image: url(" + imagePath
					+ "MultiField.gif); ");
			out.println(" 		background-repeat:no-repeat; ");
			out.println(" 		cursor:pointer; ");
			out.println(" 	} ");

			out.println(" 	td.Controls_MultiField_Check { ");
			out.println(" 		background-position: 0px -14px; ");
			out.println(" 	} ");

			out.println(" 	td.Controls_MultiField_Uncheck { ");
			out.println(" 		background-position: 0px 0px; ");
			out.println(" 	} ");

			out.println(" 	td.Controls_MultiField_Check_Disable { ");
			out.println("		background-color: #EFEFEF;");
			out.println(" 		background-position: 0px -42px; ");
			out.println(" 		cursor:default;	 ");
			out.println(" 	} ");

			out.println(" 	td.Controls_MultiField_Uncheck_Disable { ");
			out.println("		background-color: #EFEFEF;");
			out.println(" 		background-position: 0px -28px; ");
			out.println(" 		cursor:default;			 ");
			out.println(" 	} ");

			// The Useless, Check and Selected classes are not written by this class's HTML, which
			// only uses the Uncheck and Description classes.
			out.println(" 	tr.Controls_MultiField_Useless { ");
			out.println("		display:none;");
			out.println(" 	} ");

			out.println("  ");
			out.println(" 	td.Controls_MultiField_Description, ");
			out.println(" 	td.Controls_MultiField_Description_Selected,  ");
			out.println(" 	td.Controls_MultiField_Description_Disable, ");
			out
					.println(" 	td.Controls_MultiField_Description_Selected_Disable { ");
			out.println(" 		font-family: Verdana, Arial, Helvetica, sans-serif; ");
			out.println(" 		font-size: 12px; ");
			out.println(" 		height: 14px; ");
			out.println(" 		cursor:pointer;	");
			out.println(" 		width: 100%; ");
			out.println(" 		text-align:left; ");
			out.println(" 		 ");
			out.println(" ");
			out.println(" 	} ");

			// The Selected variants change only the cell background, so a selected row keeps the
			// description font and size.
			out.println(" 	td.Controls_MultiField_Description_Selected { ");
			out.println(" 		background-color: #A7CEF0;			 ");
			out.println(" 	}	 ");

			out.println(" 	td.Controls_MultiField_Description_Disable { ");
			out.println("		background-color: #EFEFEF;");
			out.println(" 		color:#303030;		 ");
			out.println(" 		cursor:default;			 ");
			out.println(" 	}	 ");

			out
					.println(" 	td.Controls_MultiField_Description_Selected_Disable { ");
			out.println(" 		background-color: #CACACA; ");
			out.println(" 		color:#303030;		 ");
			out.println(" 		cursor:default;					 ");
			out.println(" 	}			 ");
			out.println(" 	 ");
			out.println(" 	 ");
			// The fixed 14px height with hidden overflow cuts long descriptions to one line,
			// matching the 14px check cell.
			out.println(" 	div.Controls_MultiField_Description { ");
			out.println(" 		height: 14px; ");
			out.println(" 		overflow:hidden; ");
			out.println(" 		margin-left: 1px;		 ");
			out.println(" 	}		 ");

			out.println("  ");
		} catch (RuntimeException rex) {
			// Runtime exceptions pass through unchanged and any checked exception is wrapped, so
			// callers only have to handle unchecked ones.
			throw rex;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}

	}

	// Renderiza la contribución al javascript de este objeto.
	public void renderJavaScript(PrintWriter out) {

		try {

			// The package name becomes a resource path, so the script is read from
			// org/norrodor/weblayer/controls/javascript/MultiField.js on the class path.
			String path = MultiField.class.getPackage().getName().replace(".",
					"/");
			String fullPathGlobasJS = path + "/javascript/MultiField.js";
			ClassLoader cl = Controls.class.getClassLoader();
			if (cl == null) {
				ClassLoader.getSystemResourceAsStream(fullPathGlobasJS);
			}
			// The resource is read as ISO-8859-1 and copied line by line, so line breaks are
			// rewritten by println while the content is passed on unchanged.
			InputStream is = cl.getResourceAsStream(fullPathGlobasJS);
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"ISO-8859-1"));
			String line;
			while ((line = br.readLine()) != null) {
				out.println(line);
			}
			// Closing the reader also closes the underlying resource stream.
			br.close();

		} catch (RuntimeException rex) {
			throw rex;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}

	}

}
