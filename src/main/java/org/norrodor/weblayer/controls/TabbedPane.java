/*
 * Renders a tabbed panel as an HTML table plus a script that builds a matching client-side
 * TabbedPane object, and supplies the CSS and JavaScript source it needs. toHTML is called
 * repeatedly: the first call emits the tab strip and opens the first pane, each later call closes
 * one pane and opens the next, and the last call closes the markup and emits the script. The
 * caller writes each pane's content between calls. The call counter laps and selectedPaneIndex are
 * the state these steps share, and tab cells, pane rows and script entries are all numbered by
 * walking the pane definitions' key set in order.
 */
package org.norrodor.weblayer.controls;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Iterator;

import org.norrodor.common.HTMLUtil;
import org.norrodor.common.JavaScriptUtil;
import org.norrodor.weblayer.WLSession;

public class TabbedPane implements Control {

	private String name;
	private int width;
	private int height;
	private PaneDefinitions paneDefinitions = new PaneDefinitions();

	/**
	 * Counts successful toHTML calls and chooses the fragment the next call emits; with n panes
	 * the valid values run from 0 to n, and this class never resets it, so an instance renders its
	 * markup once.
	 */
	int laps = 0;

	/**
	 * Position, in key-set order, of the tab drawn as selected and handed to the script; with no
	 * range check, a value outside 0..n-1 marks no tab as selected.
	 */
	int selectedPaneIndex = 0;

	TabbedPane() {
	}

	public TabbedPane(String name, int width, int height) {
		this.name = name;
		this.width = width;
		this.height = height;
	}

	/**
	 * Returns the next fragment according to laps. Example with panes A and B: call 0 returns the
	 * strip and leaves row Pane.0 open, call 1 closes it and opens Pane.1, call 2 closes Pane.1,
	 * the borders and the outer table and then adds the script, and a fourth call throws. laps
	 * grows only after a fragment is built, so a throwing call leaves it unchanged.
	 */
	public String toHTML() {
		String imagePath = WLSession.getPaths().getControlsImagePath();
		StringBuffer sb = new StringBuffer();

		if( laps == 0 ) {
			sb.append("<table border=\"0px\" class=\"Controls_TabbedPane\" cellpadding=\"0px\" cellspacing=\"0px\"  >");
				sb.append("\t<tr><td colspan=\"3\" >");
					// Mouse events are caught once on the whole strip table and routed to the
					// script variable named after this control, so the name must also work as a
					// JavaScript identifier.
					sb.append("\t\t<table border=\"0px\" width=\"100%\" cellpadding=\"0px\" cellspacing=\"0px\"  class=\"Controls_TabbedPane\" onClick=\"" + this.name + ".eventMouseClickPane(event)\" onMouseOver=\"" + this.name + ".eventMouseOverPane(event);\" onMouseOut=\"" + this.name + ".eventMouseOutPane(event);\" ><tr>\t");
						renderPestanyas(sb);
						sb.append("\t\t<td  id=\"Controls.TabbedPane." + name + ".TabLast\" class=\"Controls_TabbedPane_Last\" height=\"19px\" ><img  height=\"19px\" src=\"" + imagePath + "void.gif\"></td>");
					sb.append("\t\t</tr></table>");
				sb.append("\t</td></tr>");
				sb.append("\t<tr style=\"\">");
					sb.append("\t\t<td class=\"Controls_TabbedPane_Lateral_Left\"  width=\"4px\"><img width=\"4px\" src=\"" + imagePath + "void.gif\"></td>");
					// The content cell takes the configured width and height in pixels, between
					// 4px side border cells.
					sb.append("\t\t<td bgcolor=\"#FFFFFF\" width=\"" + this.width + "px\" height=\"" + this.height + "px\" valign=\"top\">");

						// Aqui están los contenedores de cada Pane
						sb.append("\t\t\t<table id=\"Controls.TabbedPane." + name + ".Container\" border=\"0px\"  cellpadding=\"0px\" cellspacing=\"0px\" >");
							// Row Pane.0 and its cell are still open when this call returns; the
							// caller's content for the first pane goes inside them.
							sb.append("\t\t\t\t<tr id=\"Controls.TabbedPane." + name + ".Pane.0\"  >");
								sb.append("\t\t\t\t\t<td class=\"Controls_TabbedPane_Pane\" valign=\"top\"  width=\"100%\"  >");
		}
		else {
			// Middle calls close the previous pane's cell and row and open row Pane.<laps>; with
			// one pane this branch is skipped, because laps 1 already equals the size.
			if( laps > 0 && laps < this.paneDefinitions.size() ) {
								sb.append("\t\t\t\t\t</td>\t");
							sb.append("\t\t\t\t</tr>");
							sb.append("\t\t\t\t<tr id=\"Controls.TabbedPane." + name + ".Pane." + laps + "\"  >\t");
								sb.append("\t\t\t\t\t<td class=\"Controls_TabbedPane_Pane\" valign=\"top\"  width=\"100%\"  >");
			}
			else {
				// Closing call, when laps equals the pane count: ends the last pane, the
				// container, the side and bottom borders and the outer table, then writes the
				// script.
				if( this.laps == this.paneDefinitions.size() ) {
								sb.append("\t\t\t\t\t</td>\t");
							sb.append("\t\t\t\t</tr>");
						sb.append("\t\t\t</table>");

					sb.append("\t\t</td>");
					sb.append("\t\t<td class=\"Controls_TabbedPane_Lateral_Right\" width=\"4px\"><img width=\"4px\" src=\"" + imagePath + "void.gif\"></td>");
				sb.append("\t</tr>\t");
				sb.append("\t");
				sb.append("\t<tr >");
					sb.append("\t\t<td class=\"Controls_TabbedPane_Corner_Left_Bottom\" width=\"4px\" height=\"4px\"><img width=\"4px\" height=\"4px\" src=\"" + imagePath + "void.gif\"></td>");
					sb.append("\t\t<td class=\"Controls_TabbedPane_Lateral_Bottom\"  height=\"4px\" ><img             height=\"4px\" src=\"" + imagePath + "void.gif\"></td>");
					sb.append("\t\t<td class=\"Controls_TabbedPane_Corner_Right_Bottom\" width=\"4px\" height=\"4px\"><img width=\"4px\" height=\"4px\" src=\"" + imagePath + "void.gif\"></td>");
				sb.append("\t</tr>\t\t\t\t");
			sb.append("</table>");

			// The script first creates the client object from name, selected index, width and
			// height, with the numbers formatted by JavaScriptUtil.
			sb.append("<script>\n");

			// PRUEBA: TabbedPane=new TabbedPane("TabbedPane",500,280);
			sb.append("\tvar " + this.name + "=new TabbedPane(\"" + this.name + "\"," + JavaScriptUtil.primitiveObjectToString(this.selectedPaneIndex) + "," + JavaScriptUtil.primitiveObjectToString(this.width) + "," + JavaScriptUtil.primitiveObjectToString(this.height) + ");\n");

			// Panes are registered in the same key-set order used for the tab cells, so pane n in
			// the script matches the Tab ids ending in n and row Pane.n.
			Iterator<String> it = this.getPaneDefinitions().keySet().iterator();

			while(it.hasNext()) {
				String paneName = it.next();
				PaneDefinition paneDefinition = this.getPaneDefinitions().getPaneDefinition(paneName);

				// Ejemplo: TabbedPane.getPaneDefinitions().addPaneDefinition(new PaneDefinition(TabbedPane,"Pane1","Caption Pane1"));
				sb.append(" " + this.name + ".getPaneDefinitions().addPaneDefinition(new PaneDefinition(" + this.name + "," + JavaScriptUtil.primitiveObjectToString(paneDefinition.getName()) + "," + JavaScriptUtil.primitiveObjectToString(paneDefinition.getCaption()) + "));\n");
			}

			// resize is the script's last statement, run only after every pane is registered.
			sb.append("" + this.name + ".resize();\n");
			sb.append("</script>\n");
			}
			else {
				// Any call after the closing one lands here and throws before laps is incremented.
				throw new RuntimeException("No se puede llamar m\u00e1s veces al m\u00e9todo toHTML:" + this.laps);
			}
			}
		}

		this.laps++;

		return sb.toString();
	}

	/**
	 * Emits three cells per pane, numbered from 0 in key-set order; getPaneIndex counts the same
	 * way, so both depend on the key set keeping its order.
	 */
	private void renderPestanyas(StringBuffer sb) {
		// PESTAÑAS DE LOS PANE 0..n
		Iterator<String> it = this.getPaneDefinitions().keySet().iterator();

		int index = 0;

		while(it.hasNext()) {
			String tabbedPaneName = it.next();
			PaneDefinition paneDefinition = this.getPaneDefinitions().getPaneDefinition(tabbedPaneName);

			this.renderPensanya(sb, paneDefinition, index);

			index++;
		}
	}

	private void renderPensanya(StringBuffer sb, PaneDefinition paneDefinition, int index) {
		String imagePath = WLSession.getPaths().getControlsImagePath();
		boolean selected;

		// A tab is selected only when its position equals selectedPaneIndex.
		if( index == this.selectedPaneIndex ) {
			selected = true;
		}
		else {
			selected = false;
		}

		String classNameLeft;
		String classNameMiddle;
		String classNameRight;

		if( selected ) {
			classNameLeft = "Controls_TabbedPane_Left_Selected";
			classNameMiddle = "Controls_TabbedPane_Middle_Selected";
			classNameRight = "Controls_TabbedPane_Right_Selected";
		}
		else {
			classNameLeft = "Controls_TabbedPane_Left_Unselected";
			classNameMiddle = "Controls_TabbedPane_Middle_Unselected";
			classNameRight = "Controls_TabbedPane_Right_Unselected";
		}

		// Left and right caps are 6px spacer images and the middle cell holds the caption passed
		// through HTMLUtil.toHTML; all three take the class chosen above and ids ending in the
		// pane index.
		sb.append("\t\t<td id=\"Controls.TabbedPane." + name + ".Tab.Left." + index + "\"   class=\"" + classNameLeft + "\"     width=\"6px\" height=\"19px\" ><img width=\"6px\" height=\"19px\" src=\"" + imagePath + "void.gif\"></td>");
		sb.append("\t\t<td id=\"Controls.TabbedPane." + name + ".Tab.Middle." + index + "\" class=\"" + classNameMiddle + "\"   width=\"1px\" height=\"19px\" >" + HTMLUtil.toHTML(paneDefinition.getCaption()) + "</td>");
		sb.append("\t\t<td id=\"Controls.TabbedPane." + name + ".Tab.Right." + index + "\"  class=\"" + classNameRight + "\"    width=\"6px\" height=\"19px\" ><img width=\"6px\" height=\"19px\" src=\"" + imagePath + "void.gif\"></td>");
	}


	/**
	 * Writes the style rules for the classes the markup uses, plus Over classes that toHTML never
	 * assigns. Tab states are 19px rows of Tab.gif, matching the 19px strip height: unselected
	 * left, middle and right at 0, -19 and -38, over left, right and middle at -57, -76 and -95,
	 * and selected at -114, -133 and -152.
	 */
	public void renderCSS(PrintWriter out) {
		try {
			String imagePath = WLSession.getPaths().getControlsImagePath();

			out.println("");
			out.println("table.Controls_TabbedPane {");
				out.println("    border-collapse:collapse;");
				out.println("    font-family: Verdana, Arial, Helvetica, sans-serif;");
				out.println("    font-size: 12px;");
			out.println("}");

			out.println("td.Controls_TabbedPane_Pane {");
				out.println("    padding: 10px;");
			out.println("}");

			out.println("td.Controls_TabbedPane_Left_Selected {");
				out.println("    background-image:url(" + imagePath + "Tab.gif);");
				out.println("    background-repeat: no-repeat;");
				out.println("    background-position: 0px -114px;");
				out.println("    background-color:#FFFFFF;");
				out.println("    cursor: default;");
			out.println("}");

			out.println("td.Controls_TabbedPane_Middle_Selected {");
				out.println("    background-image:url(" + imagePath + "Tab.gif);");
				out.println("    background-repeat: repeat-x;");
				out.println("    background-position: 0px -133px;");
				out.println("    background-color:#FFFFFF;");
				out.println("    cursor: default;");
			out.println("}");

			out.println("td.Controls_TabbedPane_Right_Selected {");
				out.println("    background-image:url(" + imagePath + "Tab.gif);");
				out.println("    background-repeat: no-repeat;");
				out.println("    background-position: 0px -152px;");
				out.println("    background-color:#FFFFFF;");
				out.println("    cursor: default;");
			out.println("}");


			out.println("td.Controls_TabbedPane_Left_Unselected {");
				out.println("    background-image:url(" + imagePath + "Tab.gif);");
				out.println("    background-repeat: no-repeat;");
				out.println("    background-position: 0px 0px;");
				out.println("    cursor: pointer;");
			out.println("}");

			out.println("td.Controls_TabbedPane_Middle_Unselected {");
				out.println("    background-image:url(" + imagePath + "Tab.gif);");
				out.println("    background-repeat: repeat-x;");
				out.println("    background-position: 0px -19px;");
				out.println("    cursor: pointer;");
			out.println("}");

			out.println("td.Controls_TabbedPane_Right_Unselected {");
				out.println("    background-image:url(" + imagePath + "Tab.gif);");
				out.println("    background-repeat: no-repeat;");
				out.println("    background-position: 0px -38px;");
				out.println("    cursor: pointer;");
			out.println("}");

			out.println("td.Controls_TabbedPane_Left_Over {");
				out.println("    background-image:url(" + imagePath + "Tab.gif);");
				out.println("    background-repeat: no-repeat;");
				out.println("    background-position: 0px -57px;");
				out.println("    cursor: pointer;");
			out.println("}");

			out.println("td.Controls_TabbedPane_Middle_Over {");
				out.println("    background-image:url(" + imagePath + "Tab.gif);");
				out.println("    background-repeat: repeat-x;");
				out.println("    background-position: 0px -95px;");
				out.println("    cursor: pointer;");
			out.println("}");

			out.println("td.Controls_TabbedPane_Right_Over {");
				out.println("    background-image:url(" + imagePath + "Tab.gif);");
				out.println("    background-repeat: no-repeat;");
				out.println("    background-position: 0px -76px;");
				out.println("    cursor: pointer;");
			out.println("}");

			out.println("td.Controls_TabbedPane_Lateral_Left {");
				out.println("    background-image:url(" + imagePath + "TabVertical.gif);");
				out.println("    background-repeat: repeat-y;");
				out.println("    background-position: 0px 0px;");
				out.println("    background-color:#FFFFFF;");
			out.println("}");

			out.println("td.Controls_TabbedPane_Lateral_Right {");
				out.println("    background-image:url(" + imagePath + "TabVertical.gif);");
				out.println("    background-repeat: repeat-y;");
				// The -4px offset shows the second 4px column of TabVertical.gif, matching the 4px
				// right border cell.
				out.println("    background-position: -4px 0px;");
				out.println("    background-color:#FFFFFF;");
			out.println("}");

			// Bottom corners and edge use 4px rows of Tab.gif at -190, -194 and -198.
			out.println("td.Controls_TabbedPane_Corner_Left_Bottom {");
				out.println("    background-image:url(" + imagePath + "Tab.gif);");
				out.println("    background-repeat: no-repeat;");
				out.println("    background-position: 0px -190px;");
				out.println("    background-color:#FFFFFF;");
			out.println("}");

			out.println("td.Controls_TabbedPane_Lateral_Bottom {");
				out.println("    background-image:url(" + imagePath + "Tab.gif);");
				out.println("    background-repeat: repeat-x;");
				out.println("    background-position: 0px -198px;");
				out.println("    background-color:#FFFFFF;");
			out.println("}");

			out.println("td.Controls_TabbedPane_Corner_Right_Bottom {");
				out.println("    background-image:url(" + imagePath + "Tab.gif);");
				out.println("    background-repeat: no-repeat;");
				out.println("    background-position: 0px -194px;");
				out.println("    background-color:#FFFFFF;");
			out.println("}");

			out.println("td.Controls_TabbedPane_Last {");
				out.println("    background-image:url(" + imagePath + "Tab.gif);");
				out.println("    background-repeat: repeat-x;");
				out.println("    background-position: 0px -171px;");
			out.println("}");
		}
		catch(RuntimeException rex) {
			// Unchecked exceptions pass through as they are, while checked ones are wrapped so the
			// method declares none.
			throw rex;
		}
		catch(Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Copies TabbedPane.js, found in the javascript folder under the path built from LateralMenu's
	 * package name with dots turned into slashes, into out line by line, decoded as ISO-8859-1.
	 */
	public void renderJavaScript(PrintWriter out) {
		try {
			String path=LateralMenu.class.getPackage().getName().replace(".","/");

			String fullPathGlobasJS=path+"/javascript/TabbedPane.js";
			InputStream is;

			// Falls back to the system loader when getClassLoader returns null, which it does for
			// a class from the bootstrap loader.
			ClassLoader cl=Controls.class.getClassLoader();
			if(cl==null)
				is = ClassLoader.getSystemResourceAsStream(fullPathGlobasJS);
			else
				is=cl.getResourceAsStream(fullPathGlobasJS);
			// If the resource is not found, is is null and the reader constructor throws a
			// NullPointerException, which the handler below rethrows unchanged.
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

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public PaneDefinitions getPaneDefinitions() {
		return this.paneDefinitions;
	}

	public void setPaneDefinitions(PaneDefinitions paneDefinitions) {
		this.paneDefinitions = paneDefinitions;
	}

	/**
	 * Looks the definition up by name, then finds its position by identity.
	 */
	public void setSelectedPane(String paneName) {
		this.setSelectedPane(this.getPaneDefinitions().getPaneDefinition(paneName));
	}

	/**
	 * Stores the index without any range check.
	 */
	public void setSelectedPane(int paneIndex) {
		selectedPaneIndex = paneIndex;
	}

	public void setSelectedPane(PaneDefinition paneDefinition) {
		selectedPaneIndex = this.getPaneIndex(paneDefinition);
	}
	
	/**
	 * Counts from 0 along the key set and compares definitions by reference, not equals, so only
	 * the exact instance held in paneDefinitions is found; otherwise it throws.
	 */
	private int getPaneIndex(PaneDefinition paneDefinition) {
		Iterator<String> it = this.getPaneDefinitions().keySet().iterator();
		int index = 0;

		while(it.hasNext()) {
			String paneName = it.next();
			PaneDefinition paneDefinitionBucle = this.getPaneDefinitions().getPaneDefinition(paneName);

			if( paneDefinition == paneDefinitionBucle ) {
				return index;
			}

			index++;
		}

		throw new RuntimeException("No existe el PaneDefinition:" + paneDefinition);
	}


}
