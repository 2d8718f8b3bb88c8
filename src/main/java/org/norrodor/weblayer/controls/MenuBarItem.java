/*
 * Represents one node of a menu bar's tree: a caption, flags, an optional icon, user data and
 * child items, which MenuBar renders into rows and drop-down panels. Every add method creates the
 * child with the same owning bar, puts it in this item's list and registers it in the bar's name
 * map, so the bar's getMenuItem finds items at any depth.
 */
package org.norrodor.weblayer.controls;

import java.util.ArrayList;

public class MenuBarItem
{
	String _name;

	String _caption;

	boolean _visible;

	private boolean _enabled;

	String _image;

	String _userData;

	String _panelName;

	boolean _separator;

	/**
	 * Children in display order; a non-empty list makes MenuBar write a panel for this item.
	 */
	ArrayList<MenuBarItem> _menuBarItems = new ArrayList<MenuBarItem>();

	MenuBar _menuBar;

	MenuBarItem(MenuBar menuBar, String name, String caption, boolean separator)
	{
		_name = name;
		_caption = caption;
		_menuBar = menuBar;
		_separator = separator;
		_enabled = true;
		// Takes the bar's counter and then increments it, so a bar's first item gets Panel_0 and
		// the next Panel_1; separators use up a number too.
		_panelName = "Panel_" + _menuBar._panelCount++;

		// Defaults to empty so the UserData attribute renders as an empty string rather than the
		// text null.
		_userData = "";
	}

	public String getCaption()
	{
		return _caption;
	}

	public void setCaption(String caption)
	{
		this._caption = caption;
	}

	public boolean isEnabled()
	{
		return _enabled;
	}

	public void setEnabled(boolean enabled)
	{
		_enabled = enabled;
	}

	public MenuBarItem addMenuItem(String name, String caption)
	{
		MenuBarItem menuBarItem = new MenuBarItem(_menuBar, name, caption, false);

		_menuBar._allMenuBarItems.put(menuBarItem._name, menuBarItem);
		_menuBarItems.add(menuBarItem);

		return menuBarItem;
	}

	public MenuBarItem addMenuItem(String name, String caption, String image)
	{
		MenuBarItem menuBarItem = new MenuBarItem(_menuBar, name, caption, false);
		menuBarItem.setImage(image);

		_menuBar._allMenuBarItems.put(menuBarItem._name, menuBarItem);
		_menuBarItems.add(menuBarItem);

		return menuBarItem;
	}

	/**
	 * position follows List.add(int, E), so a value below 0 or above the child count throws
	 * IndexOutOfBoundsException.
	 */
	public MenuBarItem addMenuItem(String name, String caption, int position)
	{
		MenuBarItem menuBarItem = new MenuBarItem(_menuBar, name, caption, false);

		_menuBar._allMenuBarItems.put(menuBarItem._name, menuBarItem);
		_menuBarItems.add(position, menuBarItem);

		return menuBarItem;
	}

	/**
	 * Separators get an empty caption but still need a name, which appears in their element ids
	 * and keys the name map.
	 */
	public MenuBarItem addSeparator(String name)
	{
		MenuBarItem menuBarItem = new MenuBarItem(_menuBar, name, "", true);

		_menuBar._allMenuBarItems.put(menuBarItem._name, menuBarItem);
		_menuBarItems.add(menuBarItem);

		return menuBarItem;
	}

	public MenuBarItem addSeparator(String name, int position)
	{
		MenuBarItem menuBarItem = new MenuBarItem(_menuBar, name, "", true);

		_menuBar._allMenuBarItems.put(menuBarItem._name, menuBarItem);
		_menuBarItems.add(position, menuBarItem);

		return menuBarItem;
	}

	public boolean isVisible()
	{
		return _visible;
	}

	public void setVisible(boolean visible)
	{
		this._visible = visible;
	}

	public String getImage()
	{
		return _image;
	}

	public void setImage(String image)
	{
		this._image = image;
	}

	public String getUserData()
	{
		return _userData;
	}

	public void setUserData(String userData)
	{
		this._userData = userData;
	}

	public boolean isSeparator()
	{
		return _separator;
	}

	void setSeparator(boolean separator)
	{
		this._separator = separator;
	}
}
