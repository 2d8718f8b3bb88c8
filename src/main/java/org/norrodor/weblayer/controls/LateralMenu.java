/*
 * Builds a side menu as an HTML table, keeps its tree of items, and writes the CSS and the client
 * script that drive it in the browser. Items are created through addMenuItem here or on a
 * LateralMenuItem. Each item is stored twice: in its parent's ordered list, which fixes render
 * order, and in this menu's flat name map, which serves getMenuItem. toHTML walks the tree depth
 * first. Its markup calls handlers on a script object named after the menu, so the page also needs
 * the output of renderJavaScript and renderCSS.
 */
package org.norrodor.weblayer.controls;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.norrodor.common.HTMLUtil;
import org.norrodor.weblayer.WLSession;

public class LateralMenu implements Control
{
  /**
   * Used in element ids and as the name of the script variable written by toHTML, so it has to be
   * a valid script identifier for the page to work.
   */
  String                           _name;
  private String                   _caption;
  private boolean                  _expanded;
  private boolean                  _visible;
  private int                      _width;
  
  /**
   * Flat index of every item in the tree by exact name, shared with LateralMenuItem.addMenuItem; a
   * second item with the same name replaces the first here while both stay in their lists.
   */
  HashMap<String,LateralMenuItem>  _allLateralMenuItems = new HashMap<String,LateralMenuItem>();
  /**
   * Top-level items only, in display order; children live in each item's own list.
   */
  ArrayList<LateralMenuItem>       _lateralMenuItems  = new ArrayList<LateralMenuItem>();
  
  /**
   * Leaves every field at its default, so such a menu has width 0 and, with _visible false,
   * renders as display:none.
   */
  LateralMenu()
  {
  }  
    
  /** 
   * Crea un menú lateral con el nombre, el título y el ancho indicados
   */
  public LateralMenu( String name, String caption,int width )
  {
    _name     = name;
    _caption  = caption;
    _width    = width;
    // New menus start visible and expanded.
    _expanded = true;
    _visible  = true;
  }
  
  public LateralMenuItem addMenuItem( String name, String caption )
  {
    LateralMenuItem lateralMenuItem = new LateralMenuItem(this,name,caption);
    _allLateralMenuItems.put( lateralMenuItem._name, lateralMenuItem);
    _lateralMenuItems.add(lateralMenuItem);
    return lateralMenuItem;
  }
  
  public LateralMenuItem addMenuItem( String name, String caption, int position )
  {
    LateralMenuItem lateralMenuItem = new LateralMenuItem(this,name,caption);
    _allLateralMenuItems.put( lateralMenuItem._name, lateralMenuItem);
    // The position follows ArrayList.add(int, E): 0 puts the item first, size() appends, and
    // anything outside 0..size() throws IndexOutOfBoundsException.
    _lateralMenuItems.add( position, lateralMenuItem );
    return lateralMenuItem;
  }
  
  public LateralMenuItem getMenuItem( String name )
  {
    // Searches the whole tree, not just the top level, but matches the name exactly.
    return _allLateralMenuItems.get(name);
  }
  
  public void removeMenuItem( String name )
  {
    // Locates the item wherever it sits in the tree and throws RuntimeException when no item
    // matches the name, ignoring case.
    List<LateralMenuItem> list = findParentMenuItem( _lateralMenuItems , name );
    if ( list == null )
    {
      throw new RuntimeException( "El LaterlaMenuItem " + name + " no existe" );
    }
    //El item se busca sin distinguir mayúsculas, como en findParentMenuItem
    for( LateralMenuItem lateralMenuItem : list  )
    {
      // When the exact name is not a map key, it is replaced with the stored spelling of the
      // case-insensitive match. For example, removing "help" finds "Help", so both the list and
      // the map are updated under the key "Help".
      if ( !_allLateralMenuItems.containsKey(name) && lateralMenuItem._name.equalsIgnoreCase(name) )
        name = lateralMenuItem._name;
    }
    list.remove( _allLateralMenuItems.get(name) );
    _allLateralMenuItems.remove(name);
  }
  
  /**
   * Busca la lista que contiene el menuItem a partir de la lista indicada
   * 
   * @param list lista inicial de búsqueda
   * @param name nombre del menuItem a buscar 
   * @return la lista que contiene el menuItem buscado
   */
  private List<LateralMenuItem> findParentMenuItem( List<LateralMenuItem> list, String name )
  {
    // Checks every item of this level before descending, so a match near the top wins over a
    // deeper one; returns null when no level holds the name, including for an empty list.
    List<LateralMenuItem> findedList = null;
    for( LateralMenuItem lateralMenuItem : list  )
    {
      if ( lateralMenuItem._name.equalsIgnoreCase(name) )
      {
        findedList = list;
        break;
      }
    }
    //Si no se ha encontrado empieza a buscar en los hijos
    if ( findedList == null )
    {
      // Recurses into each child's list in order and stops at the first subtree that contains the
      // name.
      for( LateralMenuItem lateralMenuItem : list  )
      {
        findedList = findParentMenuItem( lateralMenuItem._lateralMenuItems, name );
        if ( findedList != null ) break; 
      }      
    } 
    return findedList;  
  }
  
 
  
  /**
   * Builds the full markup from the current state on every call; nothing is cached.
   */
  public String toHTML()  
  {
    String imagePath = WLSession.getPaths().getControlsImagePath();
    String display = "";
    if ( !_visible )
    {
      display = "display:none";
    }
    StringBuffer sb = new StringBuffer();
    sb.append(" <table id=\"Controls.LateralMenu."+_name+".Main\" width=\"" + _width + "px\" class=\"Controls_LateralMenu\" style=\"" + display + "\" cellpadding=\"0\"  cellspacing=\"0\" border=\"0\" > \n");
    //Pintamos la cabecera del menu...
    {
    
      sb.append(" \t<THEAD> \n");
        // Header handlers call methods on the script variable declared at the end of the table, so
        // a menu named menu1 produces menu1.onMenuClick(event).
        sb.append(" \t<tr onMouseOver=\"" + _name + ".onMenuMouseOver(event);\" onMouseOut=\"" + _name + ".onMenuMouseOut(event);\" onClick=\"" + _name + ".onMenuClick(event);\" > \n");
          sb.append(" \t\t<td id=\"Controls.LateralMenu."+_name+".Menu.Left\" class=\"Controls_LateralMenu_Left\" ><img src=\"" + imagePath + "void.gif\" width=\"8\" height=\"18\" /></td> \n");
          sb.append(" \t\t<td id=\"Controls.LateralMenu."+_name+".Menu.Middle\" class=\"Controls_LateralMenu_Middle\"width=\"10000px\"  onmousedown=\"return false;\" onselectstart=\"return false;\">" + HTMLUtil.toHTML(_caption) + "</td> \n");
          sb.append(" \t\t<td id=\"Controls.LateralMenu."+_name+".Menu.Right\" class=\"Controls_LateralMenu_Right\" ><img src=\"" + imagePath + "void.gif\" width=\"20\" height=\"18\" /></td> \n");
        sb.append(" \t</tr>\t\t \n");   
      sb.append(" \t</THEAD> \n");
    }

    // Dibujamos los SubMenus.
      sb.append(" \t<tbody style=\"display:table-row-group;background-color:#FFFFFF\">\t\t \n");
        // Top-level items start at level 0; renderLaterlaMenuItem raises the level for each nested
        // list.
        Iterator<LateralMenuItem> it = _lateralMenuItems.iterator();
        while ( it.hasNext() )
        {
          LateralMenuItem childLateralMenuItem = it.next();
          renderLaterlaMenuItem( sb, childLateralMenuItem, 0 );
        }      
      sb.append(" \t</tbody> \n");

    //Pintamos el inferior del menú
      sb.append(" \t<tr> \n");
      sb.append(" \t\t<td class=\"Controls_LateralMenu_Bottom\" width=\"10000px\"  colspan=\"3\" ><img src=\"" + imagePath + "void.gif\"  height=\"2\" /></td> \n");
      sb.append(" \t</tr> \n");
      sb.append(" <script language=\"JavaScript\" type=\"text/javascript\"> \n");
      // Creates the client object from the server-side state, e.g. var menu1=new
      // LateralMenu("menu1",true,true,200); the constructor it calls comes from the script written
      // by renderJavaScript.
      sb.append(" \tvar "+_name+"=new LateralMenu(\""+_name+"\","+_visible+","+_expanded+","+_width+"); \n");
      sb.append(" </script>\t\t\t\t\t\t\t \n");
      sb.append(" </table> \n");
    return sb.toString();
  }

  /**
   * Writes one row holding a nested table for the item: a header row with its caption, then a
   * TBODY containing its children rendered recursively at level + 1.
   */
  private void renderLaterlaMenuItem(StringBuffer sb, LateralMenuItem lateralMenuItem, int level)
  {
    String imagePath = WLSession.getPaths().getControlsImagePath();
    StringBuffer spaces = new StringBuffer(level*6+1) ;
    String enabled;
    String style;
    // Disabled items get enabled="false" on their table and the _Disable class, whose rule in
    // renderCSS changes the cursor and the color.
    if ( lateralMenuItem.isEnabled() )
    {
      enabled = "enabled=\"true\"";
      style = "Controls_LateralMenu_SubMenuMiddle";
    }
    else
    {
      enabled = "enabled=\"false\"";
      style = "Controls_LateralMenu_SubMenuMiddle_Disable";
    }
    // The indent grows by three non-breaking spaces per level, so level 2 gives six before the
    // caption; the buffer size above is only an initial capacity.
    for ( int i = 0; i < level; i++ )
    {
      spaces.append("&nbsp;&nbsp;&nbsp;");
    }
    
    //Pintamos el menu item y sus hijos
    sb.append(" \t<tr > \n");
      sb.append(" \t\t<td colspan=\"3\"> \n");
      sb.append(" \t\t\t<table "+enabled+" id=\"Controls.LateralMenu."+_name+".item."+lateralMenuItem._name+"\"  cellpadding=\"0\"  cellspacing=\"0\" border=\"0\" > \n");
          sb.append(" \t\t\t\t<THEAD> \n");
          // Item handlers pass the item name as a single-quoted script string, and the same name
          // builds the element ids, which follow Controls.LateralMenu.<menu>.item.<item>.
          sb.append(" \t\t\t\t\t<tr onMouseOver=\"" + _name + ".onSubMenuMouseOver(event,'"+lateralMenuItem._name+"');\" onMouseOut=\"" + _name + ".onSubMenuMouseOut(event,'"+lateralMenuItem._name+"');\" onClick=\"" + _name + ".onSubMenuClick(event,'"+lateralMenuItem._name+"');\" > \n");
           sb.append(" \t\t\t\t\t\t<td id=\"Controls.LateralMenu."+_name+".item."+lateralMenuItem._name+".Left\" class=\"Controls_LateralMenu_SubMenuLeft\" ><img src=\"" + imagePath + "void.gif\" width=\"8\" height=\"18\" /></td> \n");
           sb.append(" \t\t\t\t\t\t<td id=\"Controls.LateralMenu."+_name+".item."+lateralMenuItem._name+".Middle\" class=\""+style+"\"  width=\"10000px\" onMouseDown=\"return false;\" onselectstart=\"return false;\" level=\"" + level + "\" >" + spaces + HTMLUtil.toHTML(lateralMenuItem._caption) + "</td> \n");
           sb.append(" \t\t\t\t\t\t<td id=\"Controls.LateralMenu."+_name+".item."+lateralMenuItem._name+".Right\" class=\"Controls_LateralMenu_SubMenuRight\"  ><img src=\"" + imagePath + "void.gif\" width=\"20\" height=\"18\" /></td> \n");
          sb.append(" \t\t\t\t\t</tr> \n");
        sb.append(" \t\t\t\t</THEAD> \n");
        sb.append(" \t\t\t\t<TBODY style=\"display:table-row-group;\">\t\t\t \n");
          Iterator<LateralMenuItem> it = lateralMenuItem._lateralMenuItems.iterator();
          while ( it.hasNext() )
          {
            LateralMenuItem childLateralMenuItem = it.next();
            renderLaterlaMenuItem( sb, childLateralMenuItem, level + 1 );
          }      
        sb.append(" \t\t\t\t</TBODY>\t\t\t\t \n");
      sb.append(" \t\t\t</table> \n");
    sb.append(" \t\t</td> \n");
    sb.append(" \t</tr>\t \n");
  }
  
  /**
   * Writes the stylesheet rules for every class used by toHTML and renderLaterlaMenuItem.
   */
  public void renderCSS(PrintWriter out)
  {
    try
    {
      String imagePath = WLSession.getPaths().getControlsImagePath();
      out.println(" table.Controls_LateralMenu { ");
      out.println("   font-family: Verdana, Arial, Helvetica, sans-serif; ");
      out.println("   color: #383E72; ");
      out.println("   cursor:pointer ;   ");
      out.println(" } ");

      out.println(" td.Controls_LateralMenu_Left { ");
      // All cells share one image, LateralMenu.gif, and pick their part of it with a different
      // vertical background-position.
      out.println("   background-image:url(" + imagePath + "LateralMenu.gif); ");
      out.println("   background-repeat: no-repeat; ");
      out.println("   background-position: 0px 0px;  ");
      out.println("   border-left: 1px solid #6C91C5;  ");
      out.println("   border-top: 1px solid #7A8EAE; ");
      out.println("   border-bottom: 2px solid #ABD1FF;   ");
      out.println(" } ");

      out.println(" td.Controls_LateralMenu_Middle { ");
      out.println("   background-image:url(" + imagePath + "LateralMenu.gif); ");
      out.println("   background-repeat: repeat-x; ");
      out.println("   background-position: 0px -36px;   ");
      out.println("   border-top: 1px solid #7A8EAE;   ");
      out.println("   border-bottom: 2px solid #ABD1FF;  ");
      out.println("   font-size: 14px;    ");
      out.println(" } ");

      out.println(" td.Controls_LateralMenu_Right { ");
      out.println("   background-image:url(" + imagePath + "LateralMenu.gif); ");
      out.println("   background-repeat: no-repeat; ");
      out.println("   background-position: 0px -72px;   ");
      out.println("   border-top: 1px solid #7A8EAE;   ");
      out.println("   border-right: 1px solid #6C91C5; ");
      out.println("   border-bottom: 2px solid #ABD1FF; ");
      out.println(" } ");

      out.println(" td.Controls_LateralMenu_SubMenuLeft { ");
      out.println("   background-image:url(" + imagePath + "LateralMenu.gif); ");
      out.println("   background-repeat: repeat; ");
      out.println("   background-position: 0px -162px;   ");
      out.println("   border-left: 1px solid #6C91C5;   ");
      out.println(" } ");
      
      out.println(" td.Controls_LateralMenu_SubMenuMiddle,");
      out.println(" td.Controls_LateralMenu_SubMenuMiddle_Disable { ");
      out.println("   background-image:url(" + imagePath + "LateralMenu.gif); ");
      out.println("   background-repeat: repeat-x; ");
      out.println("   background-position: 0px -198px;   ");
      out.println("   font-size: 12px;   ");
      out.println("   cursor:pointer; ");
      out.println("   color:#383E72 ");
      out.println(" } ");

      // This rule comes after the shared one above, so for disabled items its cursor and color
      // override those while the background is kept.
      out.println(" td.Controls_LateralMenu_SubMenuMiddle_Disable { ");
      out.println("   cursor:default; ");
      out.println("   color:#98897A ");
      out.println(" } ");

      out.println(" td.Controls_LateralMenu_SubMenuRight { ");
      out.println("   background-image:url(" + imagePath + "LateralMenu.gif); ");
      out.println("   background-repeat: repeat; ");
      out.println("   background-position: 0px -234px;   ");
      out.println("   border-right: 1px solid #6C91C5; ");
      out.println(" } ");


      out.println(" td.Controls_LateralMenu_Bottom { ");
      out.println("   background:  #ABD1FF; ");
      out.println("   border-bottom: 1px solid #7A8EAE;  ");
      out.println("   border-right: 1px solid #6C91C5; ");
      out.println("   border-left: 1px solid #6C91C5;     ");
      out.println(" } ");
    }
    catch( RuntimeException rex )
    {
      // Unchecked exceptions pass through unchanged; checked ones are wrapped below so the method
      // needs no throws clause.
      throw rex;
    }
    catch( Exception ex )
    {
      throw new RuntimeException(ex);
    }
  }
  

  /**
   * Copies the menu's client script from the classpath into the output, line by line.
   */
  public void renderJavaScript(PrintWriter out)  
  {
    try 
    {
      
      // The resource path is derived from this class's package, giving
      // org/norrodor/weblayer/controls/javascript/LateralMenu.js.
      String path        = LateralMenu.class.getPackage().getName().replace(".","/");
      String fullPathGlobasJS  = path + "/javascript/LateralMenu.js";
      ClassLoader cl    = Controls.class.getClassLoader();
      if ( cl == null )
      {
        ClassLoader.getSystemResourceAsStream(fullPathGlobasJS);  
      }
      InputStream is    = cl.getResourceAsStream(fullPathGlobasJS);
      // The script is decoded as ISO-8859-1, and println ends each copied line with the writer's
      // own line separator.
      BufferedReader br = new BufferedReader(new InputStreamReader( is, "ISO-8859-1"));
      String line;
      while( (line=br.readLine())!= null )
      {
        out.println(line);
      }
      br.close();
    }
    catch( RuntimeException rex )
    {
      throw rex;
    }
    catch( Exception ex )
    {
      throw new RuntimeException(ex);
    }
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
    // Only passed to the client object in toHTML; the server markup does not change with it.
    _expanded = expanded;
  }

  public boolean isVisible()
  {
    return _visible;
  }

  public void setVisible( boolean visible )
  {
    _visible = visible;
  }

  public int getWidth()
  {
    return _width;
  }

  public void setWidth( int width )
  {
    // Used as the pixel width of the outer table and passed to the client object.
    _width = width;
  }
}
