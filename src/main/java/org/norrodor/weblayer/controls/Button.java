/*
 * Renders a push button as an HTML table of three cells plus an inline script that creates a
 * JavaScript Button object with the same name, which the markup's event handlers call into.
 * Separately, it writes the CSS rules for the button classes, using images from the session's
 * control image path. It also copies the client-side Button.js script from the classpath to a
 * writer. Name, caption, visibility, enabled state, width and default-button flag are plain
 * properties read at render time.
 */
package org.norrodor.weblayer.controls;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import org.norrodor.common.JavaScriptUtil;
import org.norrodor.weblayer.WLSession;

public class Button implements Control
{
	/**
	 * Used both as the id suffix and as a global JavaScript variable name, so it must be a valid
	 * identifier and unique on the page.
	 */
	String _name;
	private String _caption;
	private boolean _visible;
	private boolean _enabled;
	private int _width;
	private boolean _defaultButton;

	Button()
	{
	}

	/**
	 * Defaults: visible, enabled, not the default button, width 88.
	 */
	public Button(String name,String caption)
	{
		_name =name;
		_caption =caption;
		_visible=true;
		_enabled=true;
		_width=88;
		_defaultButton=false;
	}
	
	public String toHTML()
	{
		String ls_imagePath=WLSession.getPaths().getControlsImagePath();
		StringBuffer sb = new StringBuffer();
		// The table is two pixels wider than _width, so the default 88 gives width="90px".
		sb.append(" <table width=\""+(_width+2)+"px\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" id=\"Controls.Button."+_name+".All\" class=\"Controls_Button\""+
				"  onclick=\""+_name +".onClick(event);\"  onkeypress=\""+_name +".onKeyPress(event);\"\t"+
				"  onmouseover=\""+_name +".onMouseOver();\" onMouseOut=\""+_name +".onMouseOut();\" onMouseDown=\""+_name +".onMouseDown();\" > ");
		sb.append("   <tr > ");
		sb.append("     <td width=\"5\"    height=\"22\" class=\"Controls_ButtonLeft\"   id=\"Controls.Button."+_name+".Left\" ><img width=\"5\"  height=\"22\" src=\""+ls_imagePath+"void.gif\" /></td> ");
		// The middle cell shows only a non-breaking space inside an anchor; the caption reaches
		// the page only as an argument to the script below.
		sb.append("     <td width=\"100%\" height=\"22\" class=\"Controls_ButtonMiddle\" id=\"Controls.Button."+_name+".Middle\"  onmousedown=\"return false;\"  onselectstart=\"return false;\" ><a class=\"Controls_ButtonMiddle\" id=\"Controls.Button."+_name+".Middle.A\" onFocus=\""+_name +".onFocus();\" onBlur=\""+_name +".onBlur();\"  href=\"javascript:void(0)\">&nbsp;</a></td> ");
		sb.append("     <td width=\"5\"    height=\"22\" class=\"Controls_ButtonRight\"  id=\"Controls.Button."+_name+".Right\"  ><img width=\"5\"  height=\"22\" src=\""+ls_imagePath+"void.gif\" /></td> ");
		sb.append("   </tr> ");
		sb.append(" <script language=\"JavaScript\" type=\"text/javascript\"> ");
		// The caption goes through JavaScriptUtil.primitiveObjectToString before insertion, while
		// the name is wrapped in quotes as it is.
		sb.append(" \tvar "+_name +"=new Button(\""+_name +"\","+JavaScriptUtil.primitiveObjectToString(_caption) +","+_visible+","+_enabled+","+_defaultButton+"); ");
		sb.append(" </script> ");
		sb.append(" </table> ");
		return sb.toString();
	}
	
	
	public void renderCSS(PrintWriter out)
	{
		try {
			String ls_imagePath=WLSession.getPaths().getControlsImagePath();
			out.println(" table.Controls_Button { ");
			out.println(" font-family: Verdana, Arial, Helvetica, sans-serif; ");
			out.println(" font-size: 12px; ");
			out.println(" cursor: pointer; ");
			out.println(" } ");
			out.println("  ");
			out.println(" td.Controls_ButtonLeft  { ");
			// All three cells use the same Button.gif, at vertical offsets 0, -88 and -176 for the
			// left, middle and right cells.
			out.println("   background-image:url("+ls_imagePath+"Button.gif); ");
			out.println("   background-repeat: no-repeat; ");
			out.println("   background-position: 0px 0px; ");
			out.println(" } ");
			out.println(" td.Controls_ButtonMiddle  { ");
			out.println("   COLOR: #000000; ");
			out.println("   text-decoration: none; ");
			out.println("   background-image:url("+ls_imagePath+"Button.gif); ");
			out.println("   background-repeat: repeat-x; ");
			out.println("   background-position: 0px -88px; ");
			out.println("   text-align:center;     ");
			out.println(" } ");
			out.println(" a.Controls_ButtonMiddle { ");
			out.println("   color: #000000; ");
			out.println("   text-decoration:none;   ");
			out.println(" } ");
			out.println("  ");
			out.println(" td.Controls_ButtonRight  { ");
			out.println("   background-image:url("+ls_imagePath+"Button.gif); ");
			out.println("   background-repeat: no-repeat;  ");
			out.println("   background-position: 0px -176px; ");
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
			// Resolves to org/norrodor/weblayer/controls/javascript/Button.js, which is read
			// through the class loader of Controls.
			String path=Button.class.getPackage().getName().replace(".","/");
			String fullPathGlobasJS=path+"/javascript/Button.js";
			String ls_line;
			ClassLoader cl =Controls.class.getClassLoader();
			if (cl==null)
			{
				// Cargador de Sistema
				ClassLoader.getSystemResourceAsStream(fullPathGlobasJS);
			}
			InputStream is =cl.getResourceAsStream(fullPathGlobasJS);
			// Decoded as ISO-8859-1 and printed line by line. If the resource is absent the stream
			// is null and this line throws, which surfaces as a runtime exception.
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

	// ***************  PROPIEDADES  *****************
	public String getCaption()
	{
		return _caption;
	}

	public void setCaption(String caption)
	{
		_caption =caption;
	}

	public boolean isVisible()
	{
		return _visible;
	}

	public void setVisible(boolean visible)
	{
		_visible=visible;
	}
	
	public boolean isEnabled()
	{
		return _enabled;
	}

	public void setEnabled(boolean b)
	{
		_enabled=b;
	}
	
	public int getWidth()
	{
		return _width;
	}

	public void setWidth(int i)
	{
		_width=i;
	}

	public boolean isDefaultButton()
	{
		return _defaultButton;
	}

	public void setDefaultButton(boolean p)
	{
		_defaultButton=p;
	}
}
