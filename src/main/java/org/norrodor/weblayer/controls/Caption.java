/*
 * Renders a text label as an HTML span plus an inline script that creates a JavaScript Caption
 * object with the same name. It also writes its CSS and copies Caption.js from the classpath. The
 * label text is either given directly or looked up in the business dictionary from a table.column
 * name.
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

public class Caption implements Control
{
	private String _name;
	private String _caption;
	private boolean _visible;
	private boolean changeSpaceByNBSP=true;

	Caption()
	{
	}

	/**
	 * A fieldName that does not give exactly two parts, or that names an unknown table or column,
	 * is shown as it is. A column that is found but has no caption gives an empty label.
	 */
	public Caption(String name,String fieldName)
	{
		_name =name;
		List<String> fieldParts=new ArrayList<String>();
		StringUtil.getCollectionFromString(fieldParts,fieldName,".");
		if (fieldParts.size()!=2)
		{
			_caption =fieldName;
		}
		else
		{
			DefTable defTable =BLSession.getDictionary().getDefTables().getDefTable(fieldParts.get(0));
			if (defTable ==null)
			{
				_caption =fieldName;
			}
			else
			{
				DefColumn defColumn =defTable.getDefColumns().getDefColumn(fieldParts.get(1));
				if (defColumn ==null)
				{
					_caption =fieldName;
				}
				else
				{
					if (defColumn.getCaption()!=null)
					{
						// Makes the caption end in a colon: "Name" becomes "Name: ", while "Name:"
						// and "Name: " are kept as they are because the check trims first.
						if (defColumn.getCaption().trim().endsWith(":"))
							_caption =defColumn.getCaption();
						else	
							_caption =defColumn.getCaption()+": ";
					}
					else
					{
						_caption ="";
					}
				}
			}
		}
		_visible =true;
	}
	
	public Caption(String name)
	{
		_name =name;
		// A single space rather than an empty string.
		_caption =" ";
		_visible =true;
	}

	public String getCaption()
	{
		return _caption;
	}

	public void setCaption(String ls_caption)
	{
		_caption =ls_caption;
	}

	public boolean isVisible()
	{
		return _visible;
	}

	public void setVisible(boolean b)
	{
		_visible=b;
	}

	public String toHTML()
	{
		StringBuffer sb = new StringBuffer();
		// The changeSpaceByNBSP flag, true by default, is passed negated as the second argument to
		// HTMLUtil.toHTML.
		sb.append(" <span class=\"Controls_Caption\" id=\"Controls.Caption."+_name+"\" >"+HTMLUtil.toHTML(_caption ,!changeSpaceByNBSP)+"</span> \n");
		sb.append(" <script language=\"JavaScript\" type=\"text/javascript\"> \n");
		sb.append(" \tvar "+_name+"=new Caption(\""+_name+"\","+JavaScriptUtil.primitiveObjectToString(_caption)+","+_visible+"); \n");
		sb.append(" </script> \n");
		return sb.toString();
	}

	
	public void renderCSS(PrintWriter out)
	{
		try {
			out.println(" span.Controls_Caption { ");
			out.println(" font-family: Verdana, Arial, Helvetica, sans-serif; ");
			out.println(" font-size: 12px; ");
			out.println(" cursor: default; ");
			out.println(" color: #000000; ");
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
			// Button and Caption share a package, so this path ends in
			// org/norrodor/weblayer/controls/javascript/Caption.js.
			String path=Button.class.getPackage().getName().replace(".","/");
			String fullPathGlobasJS=path+"/javascript/Caption.js";
			String ls_line;
			ClassLoader cl =Controls.class.getClassLoader();
			if (cl==null)
			{
				// Cargador de Sistema
				ClassLoader.getSystemResourceAsStream(fullPathGlobasJS);
			}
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
	
	public boolean isChangeSpaceByNBSP()
	{
		return changeSpaceByNBSP;
	}

	public void setChangeSpaceByNBSP(boolean p)
	{
		changeSpaceByNBSP=p;
	}

}
