/*
 * Renders a single-line text or password input bound to one data dictionary column. The output is
 * an HTML table with value, button and description cells, plus an inline script that creates the
 * matching client-side Field object. The public constructor resolves the table.column name to a
 * DefColumn, whose data type and length later drive the input size in toHTML; a null column name
 * gives a blank DefColumn instead. renderCSS and renderJavaScript read no instance state, so the
 * dataless instance registered by Controls can emit the shared stylesheet and the Field.js script.
 */
package org.norrodor.weblayer.controls;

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
import org.norrodor.common.stream.StreamUtil;
import org.norrodor.datalayer.DLSession;
import org.norrodor.datalayer.DataType;
import org.norrodor.weblayer.WLSession;

public class Field implements GenericField 
{
  	/**
  	 * Used as the input name, as an element id segment and as the name of a global JavaScript
  	 * variable, so it must be a valid script identifier; two fields with the same name on one page
  	 * would share one variable and duplicate element ids.
  	 */
  	private String _name;
  	/**
  	 * The initial value is passed only to the client-side Field constructor, while the input
  	 * element itself is emitted with an empty value attribute.
  	 */
  	private Object _value=null;
  	/**
  	 * Text shown in the description cell and in its title tooltip, HTML-escaped in both places; it
  	 * starts empty.
  	 */
  	private String _description="";
  	/**
  	 * Dictionary definition of the bound column; it supplies the data type and length used for
  	 * sizing, and the table and column names passed to the script.
  	 */
  	private DefColumn _defColumn;
  	private boolean _visible=true;
  	private boolean _enabled=true;
  	private boolean _password=false;
  	/**
  	 * Input size in characters; zero or less means toHTML derives it from the column.
  	 */
  	private int _valueWidth;
  	/**
  	 * Description width in pixels; zero or less leaves the description div without a width or
  	 * clipping style.
  	 */
  	private int _descriptionWidth;
  	
  	/**
  	 * toHTML must not be called on this instance, because it reads _defColumn, which stays null
  	 * here.
  	 */
  	Field()
  	{
  		// Modo "dataless" de uso
  	}
  	
  	//------------------------------------------------------------
  	// El fieldName es de la forma tabla.campo
  	//------------------------------------------------------------
  	public Field(String name,String fieldName,Object value,int valueWidth,int descriptionWidth)
  	{
  		_name=name;
  		_value=value;
  		_description="";
  		
  		_valueWidth=valueWidth;
  		_descriptionWidth=descriptionWidth;
  		
  		List<String> fieldParts=new ArrayList<String>();
		StringUtil.getCollectionFromString(fieldParts, fieldName, ".");

		
		// A null column name gets an empty DefColumn, so the field is built without a dictionary
		// entry.
		if (fieldName==null)
		{	
			_defColumn=new DefColumn();
		}
		else
		{
		
	  		if(fieldParts.size()!=2)
	  			throw new RuntimeException("El nombre del campo no es v\u00e1lido:"+fieldName);
			
	  		DefTable defTable=BLSession.getDictionary().getDefTables().getDefTable(fieldParts.get(0));
	  		if(defTable==null)
	  			throw new RuntimeException("No existe el nombre de tabla:"+fieldName);
			
	  		_defColumn = defTable.getDefColumns().getDefColumn(fieldParts.get(1));
	  		if(_defColumn==null)
	  			throw new RuntimeException("No existe el nombre de campo:"+fieldName);
	  		
	  		// Multivalue columns are rejected here; Controls.createEmptyGenericDataField sends
	  		// them to MultiField instead.
	  		if(_defColumn.isMultivalue())
	  			throw new RuntimeException("El campo NO debe ser Multivalue:"+fieldName);
		}
  	}
  	
  	//------------------------------------------------------------
  	public boolean isVisible()
  	{
  		return _visible;
  	}
  	
	//------------------------------------------------------------
  	public void setVisible(boolean visible)
  	{
  		// Only the client-side object receives this flag; the server-side markup is the same
  		// whether the field is visible or not, and the same holds for the enabled flag.
  		_visible=visible;
  	}
	//------------------------------------------------------------
  	public boolean isEnabled()
  	{
  		return _enabled;
  	}
	//------------------------------------------------------------
  	public void setEnabled(boolean enabled)
  	{
  		_enabled=enabled;
  	}
  	
	//------------------------------------------------------------
  	public String toHTML()
  	{
  		String imagePath=WLSession.getPaths().getControlsImagePath();
  		
  		StringBuffer sb=new StringBuffer();
  		
  		String type;
  		// Password mode changes only the input type, so the browser masks the typed characters.
  		if(isPassword()) type="password"; else type="text";
  		
  		int size;
  		// Sizing example with WL.MaxControlFieldSize at 60: a DT_DATE column gets 11 and a
  		// DT_DATETIME gets 21; otherwise length 20 gives 21 (one extra), length 100 is capped at
  		// 60, and length 0 falls back to 10. Any positive _valueWidth is used as is.
  		if((_valueWidth<=0))
  		{
  			if(_defColumn.getDataType()==DataType.DT_DATE)
  				size=11;
  			else if(_defColumn.getDataType()==DataType.DT_DATETIME)
  				size=21;
  			else
  			{	int maxFieldSize=(Integer)DLSession.getConfig().getValue("WL.MaxControlFieldSize",60);
  				// The limit is read from configuration on every render, with 60 passed as the
  				// fallback argument, and the cast requires the stored value to be an Integer.
  				if(_defColumn.getLength()>maxFieldSize)
  		  			size=maxFieldSize;
  				else if (_defColumn.getLength()==0)
  					size=10; //Tamaño fijo por defecto
	  			else
	  				size=_defColumn.getLength()+1;
  			}
  		}
  		else
  			size=_valueWidth;

  		// A positive width such as 150 yields overflow:hidden;width:150px, which clips long
  		// descriptions; otherwise the div gets an empty style.
  		String styleDescription=((_descriptionWidth>0)? "overflow:hidden;width:"+_descriptionWidth+"px":"");
  		
  		// Element ids follow Controls.Field.<name>.<part>, and every inline handler calls a method
  		// on the script variable declared below, so markup and script must use the same _name.
  		sb.append(" \t\t<table id=\"Controls.Field."+_name+".Main\" width=\"\" class=\"Controls_Field\" cellpadding=\"0\"  cellspacing=\"0\" border=\"0\" > \n");
  		sb.append(" \t\t\t<tr> \n");
  		sb.append(" \t\t\t\t<td id=\"Controls.Field."+_name+".Value\"    class=\"Controls_Field_Value\" ><input onChange=\""+_name+".onChange(event)\" onFocus=\""+_name+".onFocus(event)\" onBlur=\""+_name+".onBlur(event)\" class=\"Controls_Field_Text\" name=\""+_name+"\" type=\""+type+"\"  value=\"\" size=\""+size+"\" maxlength=\"\"  /></td> \n");
  		sb.append(" \t\t\t\t<td id=\"Controls.Field."+_name+".Button\"  class=\"Controls_Field_Button\" onClick=\""+_name+".onButtonClick();\" onMouseOver=\""+_name+".onButtonMouseOver();\" onMouseOut=\""+_name+".onButtonMouseOut();\"><img src=\""+imagePath+"void.gif\" width=\"21\" height=\"22\" /></td> \n");
  		sb.append(" \t\t\t\t<td id=\"Controls.Field."+_name+".Description\" class=\"Controls_Field_Description\" onMouseDown=\"return false;\"  onselectstart=\"return false;\" title=\""+HTMLUtil.toHTML(_description)+"\" ><div style=\""+styleDescription+"\">&nbsp;&nbsp;"+HTMLUtil.toHTML(_description)+"</div></td> \n");
  		sb.append(" \t\t\t</tr> \n");
  		sb.append(" <script language=\"JavaScript\" type=\"text/javascript\"> \n");
  		// Declares the global variable the inline handlers call, passing the table and column
  		// names, initial value, description and the enabled and visible flags as script literals.
  		// Handlers run only on user events, after this script has executed.
  		sb.append(" \tvar "+_name+"=new Field("+JavaScriptUtil.primitiveObjectToString(_name)+","+JavaScriptUtil.primitiveObjectToString(_defColumn.getTableName())+","+JavaScriptUtil.primitiveObjectToString(_defColumn.getColumnName())+","+JavaScriptUtil.primitiveObjectToString(_value)+","+JavaScriptUtil.primitiveObjectToString(_description)+","+JavaScriptUtil.primitiveObjectToString(_enabled)+","+JavaScriptUtil.primitiveObjectToString(_visible)+"); \n");
  		sb.append(" </script>\t\t\t\t\t\t\t \n");
  		sb.append(" \t\t</table> \n");
  		
  		return sb.toString();
  	}
  	//------------------------------------------------------------
	public void renderCSS(PrintWriter out)
	{
		try
		{
			//Ruta de las imagenes de los controles
	          String imagePath=WLSession.getPaths().getControlsImagePath();
	          
  			// Every rule is written regardless of instance state; the image URLs point at
  			// Field.gif under the configured controls image path.
  			out.println(" td.Controls_Field_Value { ");
  			out.println("   font-family: Verdana, Arial, Helvetica, sans-serif; ");
  			out.println("   font-size: 12px;   ");
  			out.println(" } ");	
  			out.println(" input.Controls_Field_Text { ");
  			out.println("   font-family: Verdana, Arial, Helvetica, sans-serif; ");
  			out.println("   font-size: 12px;   ");
  			out.println("   border:1px solid #ABAEAF   ");
  			out.println(" } ");
  			out.println(" td.Controls_Field_Button { ");
  			out.println("   background-image:url("+imagePath+"Field.gif); ");
  			out.println("   background-repeat: no-repeat; ");
  			out.println("   background-position: 0px 0px;  ");
  			out.println("   cursor: pointer;    ");
  			out.println(" } ");
  			out.println("  ");
  			out.println(" td.Controls_Field_Description { ");
  			out.println("   font-family: Verdana, Arial, Helvetica, sans-serif; ");
  			out.println("   font-size: 12px;   ");
  			out.println("   cursor: default;   ");
  			out.println("   padding-left:3px;   ");
  			out.println(" } ");
  			// toHTML never emits the Date and LOV classes; their rules are written here so they
  			// sit in the same stylesheet as the field's own.
  			out.println(" table.Controls_Field_Date { ");
  			out.println(" font-family: Verdana, Arial, Helvetica, sans-serif; ");
  			out.println(" font-size: 12px; ");
  			out.println(" cursor: default; ");
  			out.println(" border: 1px solid #85878c; ");
  			out.println(" background-color:#FFFFFF; ");
  			out.println(" } ");
  			out.println(" td.Controls_Field_Date_MonthName { ");
  			out.println(" \tfont-size: 12px; ");
  			out.println(" \ttext-align:center; ");
  			out.println(" \tbackground-color:#BFDBFF;\t ");
  			out.println(" } ");
  			out.println(" td.Controls_Field_Date_NextMonth { ");
  			// NextMonth and PreviousMonth both use Field.gif, each with a different background
  			// offset, so each shows a different area of the same image.
  			out.println(" \tbackground-image:url("+imagePath+"Field.gif); ");
  			out.println(" \tbackground-position: 0px -66px; ");
  			out.println(" \tcursor:pointer;\t\t ");
  			out.println(" } ");		
  			out.println(" td.Controls_Field_Date_PreviousMonth { ");
  			out.println(" \tbackground-image:url("+imagePath+"Field.gif); ");
  			out.println(" \tbackground-position: 0px -82px; ");
  			out.println(" \tcursor:pointer;\t\t\t\t\t ");
  			out.println(" } ");
  			out.println(" td.Controls_Field_Date_Week { ");
  			out.println(" \ttext-align:right; ");
  			out.println(" \tborder-bottom:1px solid #ABC3DF; ");
  			out.println(" \tpadding-right:2px;\t ");
  			out.println(" } ");
  			out.println("  ");
  			out.println("  ");	
  			out.println(" td.Controls_Field_Date_Month { ");
  			out.println(" \ttext-align:right; ");
  			out.println(" \tcursor:pointer; ");
  			out.println(" \tborder:1px solid #FFFFFF;\t ");
  			 out.println(" \tpadding-right:2px;\t\t ");
  			out.println(" } ");
  			out.println(" table.Controls_Field_LOV { ");
  			out.println("   font-family: Verdana, Arial, Helvetica, sans-serif; ");
  			out.println("   font-size: 12px; ");
  			out.println("   cursor: default; ");
  			out.println("   background-color:#FFFFFF; ");
  			out.println("   text-align:left; ");
  			out.println(" } ");
  			out.println(" td.Controls_Field_LOV_Enc_Cod {    ");
  			out.println("   cursor:default; ");
  			out.println("   background-color:#BFDBFF;\t ");
  			out.println("   border-bottom: 1px solid #85878c;   ");
  			out.println("   border-right: 1px solid #ABC3DF; ");
  			out.println("   padding-bottom:2px; ");
  			out.println("   padding-top:2px;   ");
  			out.println(" } ");
  			out.println(" td.Controls_Field_LOV_Enc_Des { ");
  			out.println("   cursor:default; ");
  			out.println("   background-color:#BFDBFF;\t ");
  			out.println("   border-bottom: 1px solid #85878c; ");
  			out.println("   padding-bottom:2px; ");
  			out.println("   padding-top:2px;   ");
  			out.println(" } ");
  			out.println(" td.Controls_Field_LOV_Row_Cod { ");
  			out.println("   padding-bottom:1px; ");
  			out.println("   padding-top:1px;  ");
  			out.println("   padding-left:4px;     ");
  			out.println("   padding-right:4px;    ");
  			out.println("   cursor:pointer; ");
  			out.println("   border-bottom:1px solid #F4F7FC;  ");
  			out.println("   border-right:1px solid #F4F7FC; ");
  			out.println("   white-space: nowrap; ");
  			out.println(" } ");
  			out.println(" td.Controls_Field_LOV_Row_Des { ");
  			out.println("   padding-bottom:1px; ");
  			out.println("   padding-top:1px;  ");
  			out.println("   padding-left:4px;     ");
  			out.println("   padding-right:4px; ");
  			out.println("   cursor:pointer; ");
  			out.println("   border-bottom:1px solid #F4F7FC;  ");
  			out.println("   white-space: nowrap; ");
  			out.println(" } ");  			  		
  			out.println(" div.Controls_Field_LOV { ");
  			out.println("   -moz-outline-style: none; ");
  			out.println("   outline-style: none; ");
  			out.println(" } ");
  			out.println(" div.Controls_Field_DataPicker { ");
  			out.println("   -moz-outline-style: none; ");
  			out.println("   outline-style: none; ");
  			out.println(" } ");
		}
		catch(RuntimeException rex)
		{
			// As in Controls, unchecked exceptions are rethrown unchanged and checked ones are
			// wrapped.
			throw rex;
		}
		catch(Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}
  //------------------------------------------------------------
	public void renderJavaScript(PrintWriter out)
	{
		try
		{
			//Calculamos la ruta del paquete
			String path=Button.class.getPackage().getName().replace(".","/");
			// Button is in this same package, so the path resolves to
			// org/norrodor/weblayer/controls/javascript/Field.js on the classpath.
			String fullPathGlobasJS=path+"/javascript/Field.js";
			//Obtenemos el classloader
			ClassLoader cl = Controls.class.getClassLoader();
	        InputStream is;
	        if (cl == null)
	        {
	        	is=ClassLoader.getSystemResourceAsStream(fullPathGlobasJS);
	        }
	        else
	        {
	        	is=cl.getResourceAsStream(fullPathGlobasJS);
	        }
	        // The script file is decoded as ISO-8859-1 and written out through the response
	        // writer, which re-encodes it with the response encoding.
	        StreamUtil.copy(new InputStreamReader(is,"ISO-8859-1"),out);
	        is.close();
		}
		catch(RuntimeException rex)
		{
			throw rex;
		}
		catch(Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}
	  //------------------------------------------------------------
	public boolean isPassword() 
	{
		return _password;
	}
	//------------------------------------------------------------
	public void setPassword(boolean password) 
	{
		// Takes effect on the next toHTML call, which picks the input type from this flag.
		this._password = password;
	}
}
