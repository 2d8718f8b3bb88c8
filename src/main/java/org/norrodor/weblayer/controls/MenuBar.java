/*
 * Models a horizontal menu bar with nested drop-down panels and renders it as HTML table markup,
 * CSS rules and a client script. Items are held twice: in an ordered top-level list that drives
 * rendering, and in a flat map keyed by exact item name that serves lookups at any depth.
 * MenuBarItem's own add methods fill the same map. toHTML draws the top row, then walks the tree
 * through renderPanel to emit one div per item that has children. It ends with a script that
 * creates the client object whose handlers the markup calls by the bar's name.
 */
package org.norrodor.weblayer.controls;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.norrodor.common.HTMLUtil;
import org.norrodor.common.stream.StreamUtil;
import org.norrodor.weblayer.WLSession;

public class MenuBar implements Control
{
	/**
	 * Used as the client-side variable name and inside every element id and event handler, so it
	 * must be a valid JavaScript identifier and distinct from other bars on the same page.
	 */
	String _name;

	/**
	 * Every item at any depth, keyed by its exact, case-sensitive name; adding a second item with
	 * the same name replaces the earlier entry here while both stay in their lists.
	 */
	HashMap<String, MenuBarItem> _allMenuBarItems = new HashMap<String, MenuBarItem>();

	/**
	 * Top-level items in display order; sub-items live in each item's own list.
	 */
	ArrayList<MenuBarItem> _menuBarItems = new ArrayList<MenuBarItem>();

	/**
	 * Incremented by each MenuBarItem constructor to give panel names Panel_0, Panel_1 and so on;
	 * it never goes down, so numbers are not reused after a removal.
	 */
	int _panelCount;

	/**
	 * When false, toHTML adds display:none to the top table only; the panel divs are written the
	 * same way either way.
	 */
	boolean _visible;

	/**
	 * Leaves the name null, visibility false and the counter at zero; only code in this package
	 * can call it.
	 */
	MenuBar()
	{
	}

	public MenuBar(String name)
	{
		_name = name;
		_panelCount = 0;
		_visible = true;
	}

	@Override
	public String toHTML()
	{
		String imagePath = WLSession.getPaths().getControlsImagePath();

		String display;
		if (_visible)
			display = "";
		else
			display = ";display:none;";

		StringBuffer sb = new StringBuffer();

		// One onClick handler on the whole table receives clicks for every top item, and
		// oncontextmenu suppresses the browser's context menu over the bar.
		sb.append(" <table width=\"400px\" height=\"1px\" cellpadding=\"0\"  cellspacing=\"0\" border=\"0\" style=\"font-size:11px " + display + "\" id=\"Controls.MenuBar." + _name + ".MainMenu\" onClick=\"" + _name
			+ ".onClick(event)\" oncontextmenu=\"stopPropagation(event);preventDefault(event);\"  > \n");
		sb.append(" \t<tr> \n");
		sb.append(" \t\t<td class=\"Controls_MenuBar_MenuLeft\"  ><img src=\"" + imagePath + "void.gif\" width=\"7\" height=\"19\" /></td>\t\t \n");
		for (int i = 0; i < _menuBarItems.size(); i++)
		{
			MenuBarItem menuBarItem = _menuBarItems.get(i);
			String style = "";
			String enabled = "";
			// Disabled items are still rendered, but greyed, with a default cursor and an
			// enabled="false" attribute.
			if (!menuBarItem.isEnabled())
			{
				style = "style=\"cursor:default;color:#98897A;\"";
				enabled = "enabled=\"false\"";
			}

			String subPanel = "";
			// Only items with children name a panel, and the value matches the id suffix of the
			// div that renderPanel writes for that item.
			if (menuBarItem._menuBarItems.size() > 0)
				subPanel = "subPanel=\"" + menuBarItem._panelName + "\"";

			// Element ids follow Controls.MenuBar.<bar>.item.<item>, so item names should be
			// unique within one bar.
			sb.append(" \t\t<td class=\"Controls_MenuBar_MenuMiddle\" itemName=\"" + menuBarItem._name + "\" id=\"Controls.MenuBar." + _name + ".item." + menuBarItem._name + "\"  " + enabled + " " + style + "  " + subPanel
				+ " UserData=\"" + menuBarItem.getUserData() + "\" onMouseOver=\"" + _name + ".onMouseOver(event)\" onMouseOut=\"" + _name + ".onMouseOut(event)\" onMouseDown=\"return false;\" onselectstart=\"return false;\">&nbsp;&nbsp;"
				+ HTMLUtil.toHTML(menuBarItem.getCaption()) + "&nbsp;&nbsp;</td> \n");
		}

		// A wide filler cell sits between the last item and the right cap.
		sb.append(" \t\t<td class=\"Controls_MenuBar_MenuVoid\" width=\"10000px\"><img src=\"" + imagePath + "void.gif\"  height=\"19\" /></td>\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t \n");
		sb.append(" \t\t<td class=\"Controls_MenuBar_MenuRight\"><img src=\"" + imagePath + "void.gif\" width=\"16\" height=\"19\" /></td> \n");
		sb.append(" \t</tr>\t \n");
		sb.append(" </table> \n");
		sb.append("  \n");

		// All panels, whatever their depth, are written as siblings inside this span rather than
		// nested in each other; the MenuLevel attribute records the depth.
		sb.append(" \t\t<span id=\"Controls.MenuBar." + _name + ".Panels\" oncontextmenu=\"stopPropagation(event);preventDefault(event);\" > \n");
		for (int i = 0; i < _menuBarItems.size(); i++)
		{
			MenuBarItem menuBarItem = _menuBarItems.get(i);

			// Top-level items start at level 1; renderPanel writes nothing for an item without
			// children.
			renderPanel(sb, menuBarItem, 1);
		}
		sb.append(" \t\t</span>\t \n");

		sb.append(" <script language=\"JavaScript\" type=\"text/javascript\"> \n");
		// Creates a global client object named after the bar; the inline handlers above call its
		// methods through this same name.
		sb.append("var " + _name + "=new MenuBar(\"" + _name + "\"); \n");
		sb.append(" </script> \n");

		return sb.toString();
	}

	/**
	 * Writes the panel of one item if it has children, then recurses into each child with
	 * menuLevel+1, so panels come out depth-first in pre-order. Example: File has children New and
	 * Recent, and Recent has children A and B. That gives File's panel at level 1, then Recent's
	 * panel at level 2; New, A and B add no panels.
	 */
	private void renderPanel(StringBuffer sb, MenuBarItem mainMenuBarItem, int menuLevel)
	{
		String imagePath = WLSession.getPaths().getControlsImagePath();

		if (mainMenuBarItem._menuBarItems.size() > 0)
		{
			sb.append(" <div class=\"Controls_MenuBar_Panel\" id=\"Controls.MenuBar." + _name + ".Panel." + mainMenuBarItem._panelName + "\" MenuLevel=\"" + menuLevel + "\"> \n");
			sb.append(" \t<table width=\"0px\" height=\"0px\" cellpadding=\"0\" cellspacing=\"0\" class=\"Controls_MenuBar_SubMenuBox\" onClick=\"" + _name + ".onClick(event)\"  > \n");

			for (int i = 0; i < mainMenuBarItem._menuBarItems.size(); i++)
			{
				MenuBarItem menuBarItem = mainMenuBarItem._menuBarItems.get(i);

				String subPanel = "";

				String imgStyle = "";
				String style1 = "style=\"";
				String style2 = "style=\"";
				String style3 = "style=\"";
				imgStyle = "style=\"";
				// An item with its own children gets a subPanel attribute and a background slice
				// of MenuBar.gif in its right cell.
				if (menuBarItem._menuBarItems.size() > 0)
				{
					subPanel = "subPanel=\"" + menuBarItem._panelName + "\"";
					style3 += "background-image:url(" + imagePath + "MenuBar.gif);";
					style3 += "background-position: 0px -211px;";
				}

				// Borders frame the panel: the first row gets a top border, the last a bottom
				// border, a lone row both, and middle rows none. With three items, i=0 gets top,
				// i=1 nothing and i=2 bottom.
				if (i == 0 && i == mainMenuBarItem._menuBarItems.size() - 1)
				{
					style1 += "border-top: 1px solid #6593CF;border-bottom: 1px solid #6593CF;";
					style2 += "border-top: 1px solid #6593CF;border-bottom: 1px solid #6593CF;";
					style3 += "border-top: 1px solid #6593CF;border-bottom: 1px solid #6593CF;";
				}
				else if (i == 0 && i != mainMenuBarItem._menuBarItems.size() - 1)
				{
					style1 += "border-top: 1px solid #6593CF;";
					style2 += "border-top: 1px solid #6593CF;";
					style3 += "border-top: 1px solid #6593CF;";
				}
				else if (i != 0 && i == mainMenuBarItem._menuBarItems.size() - 1)
				{
					style1 += "border-bottom: 1px solid #6593CF;";
					style2 += "border-bottom: 1px solid #6593CF;";
					style3 += "border-bottom: 1px solid #6593CF;";
				}

				String enabled = "";
				// Disabled sub-items keep their row but get grey text, a default cursor and a
				// grey, translucent icon.
				if (!menuBarItem.isEnabled())
				{
					style2 += "color:#98897A;";
					enabled = "enabled=\"false\"";

					style1 += "cursor:default;";
					style2 += "cursor:default;";
					style3 += "cursor:default;";
					imgStyle += "filter:gray;opacity:0.4;";
				}

				// Each style attribute opened with style=" above is closed only here, after all
				// optional rules are appended.
				style1 += "\"";
				style2 += "\"";
				style3 += "\"";
				imgStyle += "\"";

				String image = "";
				String imgSize;
				// A null or blank image falls back to void.gif sized 27x22 to hold the icon column
				// width; a supplied image is emitted without size attributes.
				if (menuBarItem.getImage() == null || menuBarItem.getImage().trim().equals(""))
				{
					image = imagePath + "void.gif";
					imgSize = "width=\"27\" height=\"22\" ";
				}
				else
				{
					image = menuBarItem.getImage();
					imgSize = "";
				}

				// Separators become 4px-high rows with separator="true", no caption and no enabled
				// attribute, but they keep the hover handlers and the border rules.
				if (!menuBarItem.isSeparator())
				{
					sb.append(" \t\t<tr itemName=\"" + menuBarItem._name + "\" " + subPanel + "  " + enabled + " onMouseOver=\"" + _name + ".onMouseSubItemOver(event)\" onMouseOut=\"" + _name + ".onMouseSubItemOut(event)\" UserData=\"" + menuBarItem.getUserData() + "\" > \n");
					sb.append(" \t\t\t<td class=\"Controls_MenuBar_SubMenuItemLeft\"   id=\"Controls.MenuBar." + _name + ".item." + menuBarItem._name + ".Left\"    " + style1 + "   align=\"center\" width=\"27\"  ><img " + imgStyle + " src=\"" + image
						+ "\"  " + imgSize + " /></td> \n");
					sb.append(" \t\t\t<td class=\"Controls_MenuBar_SubMenuItemMiddle\" id=\"Controls.MenuBar." + _name + ".item." + menuBarItem._name + ".Middle\"  " + style2 + "  onmousedown=\"return false;\" onselectstart=\"return false;\" >&nbsp;"
						+ HTMLUtil.toHTML(menuBarItem.getCaption()) + "</td>\t \n");
					sb.append(" \t\t\t<td class=\"Controls_MenuBar_SubMenuItemRight\"  id=\"Controls.MenuBar." + _name + ".item." + menuBarItem._name + ".Right\"   " + style3 + "      ><img src=\"" + imagePath + "void.gif\" width=\"16\" height=\"22\" /></td>\t\t\t\t\t\t\t\t\t\t \n");
					sb.append(" \t\t</tr> \n");
				}
				else
				{
					sb.append(" \t\t<tr itemName=\"" + menuBarItem._name + "\" " + subPanel + " onMouseOver=\"" + _name + ".onMouseSubItemOver(event)\" onMouseOut=\"" + _name + ".onMouseSubItemOut(event)\"  separator=\"true\" UserData=\"" + menuBarItem.getUserData() + "\" > \n");
					sb.append(" \t\t\t<td class=\"Controls_MenuBar_SubMenuItemSeparatorLeft\"   id=\"Controls.MenuBar." + _name + ".item." + menuBarItem._name + ".Left\"    " + style1 + "      ><img src=\"" + imagePath + "void.gif\" width=\"27\" height=\"4\" /></td> \n");
					sb.append(" \t\t\t<td class=\"Controls_MenuBar_SubMenuItemSeparatorMiddle\" id=\"Controls.MenuBar." + _name + ".item." + menuBarItem._name + ".Middle\"  " + style2 + "  onmousedown=\"return false;\" onselectstart=\"return false;\" ><img src=\"" + imagePath + "void.gif\"  height=\"4\" /></td>\t \n");
					sb.append(" \t\t\t<td class=\"Controls_MenuBar_SubMenuItemSeparatorRight\"  id=\"Controls.MenuBar." + _name + ".item." + menuBarItem._name + ".Right\"   " + style3 + "      ><img src=\"" + imagePath + "void.gif\" width=\"16\" height=\"4\" /></td>\t\t\t\t\t\t\t\t\t\t \n");
					sb.append(" \t\t</tr> \n");
				}
			}

			sb.append(" \t</table> \n");
			sb.append(" </div>\t\t\t \n");
			sb.append("  \n");
		}

		// Descends only after this panel's div is closed, which is what keeps panels as flat
		// siblings instead of nested elements.
		for (int i = 0; i < mainMenuBarItem._menuBarItems.size(); i++)
		{
			MenuBarItem menuBarItem = mainMenuBarItem._menuBarItems.get(i);

			renderPanel(sb, menuBarItem, menuLevel + 1);
		}

	}

	@Override
	public void renderCSS(PrintWriter out)
	{
		// Checked exceptions are wrapped in a RuntimeException and runtime ones are rethrown
		// unchanged, so callers see only unchecked exceptions.
		try
		{
			// Every sprite rule points at the same MenuBar.gif; the background-position offsets
			// select slices of it and must match that image's layout.
			String imagePath = WLSession.getPaths().getControlsImagePath();

			out.println(" td.Controls_MenuBar_MenuLeft { ");
			out.println("   background-image:url(" + imagePath + "MenuBar.gif); ");
			out.println("   background-repeat: no-repeat; ");
			out.println("   background-position: 0px 0px; ");
			out.println(" } ");
			out.println(" td.Controls_MenuBar_MenuMiddle { ");
			out.println("   background-image:url(" + imagePath + "MenuBar.gif); ");
			out.println("   background-repeat: repeat-x; ");
			out.println("   background-position: 0px -38px;   ");
			out.println("   background-color:#BFDBFF; ");
			out.println("   font-family: Verdana, Arial, Helvetica, sans-serif; ");
			out.println("   font-size: 12px; ");
			out.println("   color: #000000; ");
			out.println("   cursor:pointer ; ");
			out.println("   border:1px solid #BFDBFF; ");
			out.println(" } ");
			out.println(" td.Controls_MenuBar_MenuRight { ");
			out.println("   background-color:#BFDBFF; ");
			out.println(" } ");
			out.println("  ");
			out.println(" td.Controls_MenuBar_MenuVoid { ");
			out.println("   background-color:#BFDBFF; ");
			out.println(" } ");
			out.println(" table.Controls_MenuBar_SubMenuBox { ");
			out.println(" \tcursor:pointer ");
			out.println(" } ");
			out.println(" td.Controls_MenuBar_SubMenuItemLeft { ");
			out.println("   background-image:url(" + imagePath + "MenuBar.gif); ");
			out.println("   background-repeat: no-repeat; ");
			out.println("   background-position: 0px -79px; ");
			out.println("   background-color:#E9EEEE; ");
			out.println("   border-left: 1px solid #6593CF;   ");
			out.println(" } ");
			out.println(" td.Controls_MenuBar_SubMenuItemMiddle { ");
			out.println("   background-image:url(" + imagePath + "MenuBar.gif); ");
			out.println("   background-repeat: repeat-x; ");
			out.println("   background-position: 0px -123px; ");
			out.println("   font-family: Verdana, Arial, Helvetica, sans-serif; ");
			out.println("   text-align:left; ");
			out.println("   font-size: 12px; ");
			out.println("   color: #000000; ");
			out.println("   background-color:#F6F6F6 ");
			out.println(" } ");
			out.println(" td.Controls_MenuBar_SubMenuItemRight { ");
			out.println("   background-image:url(" + imagePath + "MenuBar.gif); ");
			out.println("   background-repeat: no-repeat; ");
			out.println("   background-position: 0px -167px; ");
			out.println("   background-color:#F6F6F6; ");
			out.println("   border-right: 1px solid #6593CF;   ");
			out.println(" } ");
			out.println("  ");
			out.println(" td.Controls_MenuBar_SubMenuItemSeparatorLeft { ");
			out.println("   background-color:#E9EEEE; ");
			out.println("   border-left: 1px solid #6593CF;   ");
			out.println("   cursor:default;  ");
			out.println(" } ");
			out.println(" td.Controls_MenuBar_SubMenuItemSeparatorMiddle { ");
			out.println("   background-image:url(" + imagePath + "MenuBar.gif); ");
			out.println("   background-repeat: repeat-x; ");
			out.println("   background-position: 0px -233px; ");
			out.println("   background-color:#F6F6F6; ");
			out.println("   cursor:default;   ");
			out.println(" } ");
			out.println(" td.Controls_MenuBar_SubMenuItemSeparatorRight { ");
			out.println("   background-image:url(" + imagePath + "MenuBar.gif); ");
			out.println("   background-repeat: no-repeat; ");
			out.println("   background-position: 0px -237px; ");
			out.println("   background-color:#F6F6F6; ");
			out.println("   cursor:default;    ");
			out.println(" } ");
			out.println("  ");
			out.println("  ");
			// Panels start hidden and absolutely positioned at the top left corner.
			out.println(" div.Controls_MenuBar_Panel { ");
			out.println(" \tvisibility:hidden; ");
			out.println(" \tleft:0; ");
			out.println(" \ttop:0; ");
			out.println(" \tposition: absolute; ");
			out.println(" } ");
		}
		catch (RuntimeException rex)
		{
			throw rex;
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	@Override
	public void renderJavaScript(PrintWriter out)
	{
		try
		{
			// Builds the resource path from this class's package, giving
			// org/norrodor/weblayer/controls/javascript/MenuBar.js.
			String path = MenuBar.class.getPackage().getName().replace(".", "/");

			String fullPathGlobasJS = path + "/javascript/MenuBar.js";

			// Uses the class loader of Controls and falls back to the system class loader when it
			// is null, as it is for classes loaded by the bootstrap loader.
			ClassLoader cl = Controls.class.getClassLoader();
			InputStream is;
			if (cl == null)
				is = ClassLoader.getSystemResourceAsStream(fullPathGlobasJS);
			else
				is = cl.getResourceAsStream(fullPathGlobasJS);

			// The script is decoded as ISO-8859-1 and copied to the writer as is.
			Reader reader = new InputStreamReader(is, "ISO-8859-1");

			StreamUtil.copy(reader, out);
			reader.close();
		}
		catch (RuntimeException rex)
		{
			throw rex;
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	public boolean isVisible()
	{
		return _visible;
	}

	public void setVisible(boolean visible)
	{
		this._visible = visible;
	}

	/**
	 * Looks up by exact name at any depth and returns null for unknown names.
	 */
	public MenuBarItem getMenuItem(String menuBarItemName)
	{
		return _allMenuBarItems.get(menuBarItemName);
	}

	/**
	 * Appends at the end of the top row and registers the name in the flat map.
	 */
	public MenuBarItem addMenuItem(String name, String caption)
	{
		MenuBarItem menuBarItem = new MenuBarItem(this, name, caption, false);

		_allMenuBarItems.put(menuBarItem._name, menuBarItem);
		_menuBarItems.add(menuBarItem);

		return menuBarItem;
	}

	/**
	 * position follows List.add(int, E): 0 inserts first, size() appends, and any value outside
	 * that range throws IndexOutOfBoundsException.
	 */
	public MenuBarItem addMenuItem(String name, String caption, int position)
	{
		MenuBarItem menuBarItem = new MenuBarItem(this, name, caption, false);

		_allMenuBarItems.put(menuBarItem._name, menuBarItem);
		_menuBarItems.add(position, menuBarItem);

		return menuBarItem;
	}

	/**
	 * Finds the list that holds the item case-insensitively and fixes the spelling of name to the
	 * stored one. It then removes the item from that list and from the map, and throws
	 * RuntimeException if no item at any depth matches.
	 */
	public void removeMenuItem(String name)
	{
		List<MenuBarItem> list = findParentMenuItem(_menuBarItems, name);
		if (list == null)
			throw new RuntimeException("El LaterlaMenuItem " + name + " no existe");

		// El item se busca sin distinguir mayúsculas, como en findParentMenuItem
		for (Iterator<MenuBarItem> it = list.iterator(); it.hasNext() && !_allMenuBarItems.containsKey(name);)
		{
			MenuBarItem menuBarItem = it.next();
			// Example: removing "file" when the item is stored as "File". The map lacks "file", so
			// the loop finds "File" and adopts that spelling, which ends the loop.
			if (menuBarItem._name.equalsIgnoreCase(name))
				name = menuBarItem._name;
		}

		// Removes the instance held in the map under the resolved name.
		list.remove(getMenuItem(name));

		_allMenuBarItems.remove(name);
	}

	// Returns the list that directly contains the item, searching sub-menus recursively
	private List<MenuBarItem> findParentMenuItem(List<MenuBarItem> list, String name)
	{
		// A match at the current level wins over any in sub-menus. Otherwise children's sub-menus
		// are searched in list order and the first that contains a match decides; null means
		// nothing matched.
		List<MenuBarItem> findedList = null;

		for (Iterator<MenuBarItem> it = list.iterator(); it.hasNext();)
		{
			MenuBarItem menuBarItem = it.next();
			if (menuBarItem._name.equalsIgnoreCase(name))
			{
				findedList = list;
				break;
			}
		}

		if (findedList != null)
			return findedList;

		for (Iterator<MenuBarItem> it = list.iterator(); it.hasNext();)
		{
			MenuBarItem menuBarItem = it.next();

			findedList = findParentMenuItem(menuBarItem._menuBarItems, name);
			if (findedList != null)
				break;
		}

		return findedList;
	}

}
