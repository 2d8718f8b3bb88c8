/*
 * Holds one node of a LateralMenu tree: its name, caption, enabled and expanded flags, and its
 * ordered children. Children created here are linked to the same owning menu and registered in
 * that menu's flat name map, so getMenuItem on the menu finds them at any depth.
 */
package org.norrodor.weblayer.controls;

import java.util.ArrayList;

public class LateralMenuItem
{
  String                      _name;
  String                      _caption;
  boolean                     _expanded;
  /**
   * Items start enabled; renderLaterlaMenuItem switches their markup and class when this is false.
   */
  boolean     _enabled = true;
  ArrayList<LateralMenuItem>  _lateralMenuItems  = new ArrayList<LateralMenuItem>();
  LateralMenu                 _lateralMenu;
  
  LateralMenuItem( LateralMenu lateralMenu, String name, String caption )
  {
    _name        = name;
    _caption     = caption;
    _lateralMenu = lateralMenu;
  }

  public String getCaption()
  {
    return _caption;
  }

  public void setCaption( String caption )
  {
    _caption = caption;
  }

  public boolean isExpanded()
  {
    return _expanded;
  }

  public void setExpanded( boolean expanded )
  {
    _expanded = expanded;
  }

  public boolean isEnabled()
  {
    return _enabled;
  }

  public void setEnabled( boolean enabled )
  {
    _enabled = enabled;
  }
  
  public LateralMenuItem addMenuItem( String name, String caption )
  {
    LateralMenuItem lateralMenuItem = new LateralMenuItem(_lateralMenu,name,caption);
    // Registered in the owning menu's single map, so names must be unique across the whole menu
    // for lookups to return the right item.
    _lateralMenu._allLateralMenuItems.put( lateralMenuItem._name, lateralMenuItem);
    _lateralMenuItems.add(lateralMenuItem);
    return lateralMenuItem;
  }
  
  public LateralMenuItem addMenuItem( String name, String caption, int position )
  {
    LateralMenuItem lateralMenuItem = new LateralMenuItem(_lateralMenu,name,caption);
    _lateralMenu._allLateralMenuItems.put( lateralMenuItem._name, lateralMenuItem);
    _lateralMenuItems.add( position, lateralMenuItem );
    return lateralMenuItem;
  }

}
