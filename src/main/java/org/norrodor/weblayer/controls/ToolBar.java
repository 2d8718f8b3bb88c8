/*
 * Renders a named horizontal toolbar as a one-row HTML table whose cells follow the items in the
 * order they were added. It also emits the stylesheet rules and the browser script that the table
 * depends on. Callers fill the item map with addToolBarItem and addSeparator, then toHTML walks
 * the map. Each item cell sends mouse events to a page-level script object named after the
 * toolbar, which the table's inline script creates. renderCSS and renderJavaScript emit page-wide
 * resources and read no instance fields.
 */
package org.norrodor.weblayer.controls;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.norrodor.common.HTMLUtil;
import org.norrodor.weblayer.WLSession;

public class ToolBar implements Control    
{
    
    /**
     * Used both inside element ids and as a global script variable name, so it must be a valid
     * script identifier that is unique on the page.
     */
    String               _name;
    /**
     * Keyed by item name, and LinkedHashMap keeps insertion order, so cells render in the order
     * they were added. Putting an existing name replaces that item but keeps its original
     * position.
     */
    LinkedHashMap<String, ToolBarItem> _toolBarItems=new LinkedHashMap<String, ToolBarItem>();
    boolean              _visible;
    
    /**
     * Package-private no-argument constructor leaves the name null and the toolbar hidden, since
     * _visible defaults to false.
     */
    ToolBar()
    {        
    }
    public ToolBar(String name)
    {
        _name=name;
        _visible=true;
    }

    @Override
    public String toHTML()
    {
        // The file names are concatenated directly onto this prefix, so the prefix is expected to
        // end with its own path separator.
        String imagePath=WLSession.getPaths().getControlsImagePath();        
        String display;
        // A hidden toolbar is still fully rendered, only with display:none, so its cells and its
        // script object still exist in the page.
        if (_visible)
            display="";
        else
            display=";display:none;";        
        StringBuffer sb=new StringBuffer();                 
        // Ids follow the pattern Controls.ToolBar.<name>.<part>. The context-menu handler
        // suppresses the browser menu over the whole bar.
        sb.append(" <table  cellpadding=\"0\" cellspacing=\"0\" border=\"0\" id=\"Controls.ToolBar." + _name + ".All\" class=\"Controls_ToolBar\" style=\"" + display + "\"  oncontextmenu=\"stopPropagation(event);preventDefault(event);\" > \n");
        sb.append("   <tr > \n");
        // The transparent spacer image gives the left cap its 8 by 25 pixel size, while the
        // visible graphic comes from the Controls_ToolBarLeft background rule.
        sb.append("     <td width=\"8\" class=\"Controls_ToolBarLeft\"   id=\"Controls.ToolBar." + _name + ".Left\" ><img width=\"8\"  height=\"25\" src=\"" + imagePath + "void.gif\" /></td> \n");
        for(Iterator<ToolBarItem> it = _toolBarItems.values().iterator();it.hasNext();)
        {
            ToolBarItem toolBarItem=it.next();
            
            // The tooltip is HTML-escaped through HTMLUtil. When it is null, no title attribute is
            // written at all.
            String toolTip="";
            if (toolBarItem.getToolTip()!=null)
                toolTip="title=\""+HTMLUtil.toHTML(toolBarItem.getToolTip())+"\"";
            if (!toolBarItem.isSeparator())
            {
                String enabled="";
                String tdStyle="";
                String imgStyle="";
                // Disabled items keep their event handlers. The enabled="false" attribute marks
                // them for the page script, and the inline styles gray the icon and drop the
                // pointer cursor.
                if (!toolBarItem.isEnabled())
                {
                    enabled="enabled=\"false\"";
                    tdStyle+="cursor:default;";
                    imgStyle+="filter:gray;opacity:0.4;";
                }
                // The item name goes unescaped into the id and into the single-quoted script
                // arguments, and the image URL goes unescaped into src, so neither may contain
                // quote characters.
                sb.append("     <td " + enabled + " style=\"" + tdStyle + "\" width=\"24\" height=\"25\" class=\"Controls_ToolBarMiddle\" id=\"Controls.ToolBar." + _name + ".Middle." + toolBarItem.getName() + "\" onMouseOver=\"" + _name + "._onMouseOver(event,'" + toolBarItem.getName() + "')\" onMouseOut=\"" + _name + "._onMouseOut(event,'" + toolBarItem.getName() + "')\" onClick=\"" + _name + "._onClick(event,'" + toolBarItem.getName() + "')\" align=\"center\" " + toolTip + " ><img style=\"" + imgStyle + "\"   src=\"" + toolBarItem.getImage() + "\" /></td> \n");
            }
            else
            {
                // Separators get no handlers and no image of their own; the 7-pixel spacer shows
                // the Controls_ToolBarSeparator background.
                sb.append("     <td width=\"7\" class=\"Controls_ToolBarSeparator\" id=\"Controls.ToolBar." + _name + ".Middle." + toolBarItem.getName() + "\"   ><img width=\"7\"  height=\"25\" src=\"" + imagePath + "void.gif\" /></td> \n");
            }
        }
        // Right cap, 14 pixels wide, closes the row after the last item.
        sb.append(" \t<td  width=\"14\" class=\"Controls_ToolBarRight\"  id=\"Controls.ToolBar." + _name + ".Right\"  ><img  width=\"14\"  height=\"25\" src=\"" + imagePath + "void.gif\" /></td> \n");
        sb.append("   </tr> \n");
        sb.append(" <script language=\"JavaScript\" type=\"text/javascript\"> \n");
        // Creates the global object that the onMouseOver, onMouseOut and onClick attributes call
        // by name. The ToolBar script class emitted by renderJavaScript must already be loaded
        // when this inline script runs.
        sb.append(" \tvar "+_name+"=new ToolBar(\""+_name+"\"); \n");
        sb.append(" </script>   \n");          
        sb.append(" </table> \n");        
        return sb.toString();
    }
    
    
    public boolean isVisible()
    {
        return _visible;
    }
    public void setVisible(boolean visible)
    {
        _visible=visible;
    }
    
    /**
     * Returns null when no entry has that name. Separators share the map, so they can be returned
     * as well.
     */
    public ToolBarItem getToolBarItem(String toolBarItemName)
    {
        return _toolBarItems.get(toolBarItemName);
    }
    
    /**Add a ToolBarItem
     * @return The ToolBarItem added
     */
    public ToolBarItem addToolBarItem(String toolBarItemName,String image)
    {
        // Delegates with a null tooltip, which toHTML turns into no title attribute.
        return addToolBarItem(toolBarItemName, image, null);
    }
    public ToolBarItem addToolBarItem(String toolBarItemName,String image,String toolTip)
    {
        // The stored instance is returned, so later setEnabled or setToolTip calls on it show up
        // in the next toHTML.
        ToolBarItem toolBarItem=new ToolBarItem(toolBarItemName,image,toolTip);
        _toolBarItems.put(toolBarItemName,toolBarItem);
        return toolBarItem;
    }
    
    public ToolBarItem addSeparator(String toolBarSeparatorName)
    {
        // A separator has no image or tooltip. It shares the name map with items, so a separator
        // whose name matches an item replaces that item.
        ToolBarItem toolBarItem=new ToolBarItem(toolBarSeparatorName,null,null);
        toolBarItem.setSeparator(true);
        _toolBarItems.put(toolBarSeparatorName,toolBarItem);
        return toolBarItem;
    }
    
    public void removeToolBarItem(String toolBarItemName)
    {
        // Does nothing if no entry has that name.
        _toolBarItems.remove(toolBarItemName);
    }

    /**
     * All four cell classes share the sprite image ToolBar.gif and select their slice by vertical
     * offset in 25-pixel steps: left at 0, middle at -25, right at -75 and separator at -100.
     */
    @Override
    public void renderCSS(PrintWriter out)
    {
        // Runtime exceptions are rethrown unchanged, and any other exception is wrapped in a
        // RuntimeException, so the method declares no checked exceptions.
        try
        {
            String imagePath=WLSession.getPaths().getControlsImagePath();
            out.println(" td.Controls_ToolBarLeft  { ");
            out.println("   background-image:url("+imagePath+"ToolBar.gif); ");
            out.println("   background-repeat: no-repeat; ");
            out.println("   background-position: 0px 0px; ");
            out.println("   cursor:default; ");
            out.println(" } ");

            out.println(" td.Controls_ToolBarMiddle  { ");
            out.println("   background-image:url("+imagePath+"ToolBar.gif); ");
            out.println("   background-repeat: no-repeat;  ");
            out.println("   background-position: 0px -25px; ");
            out.println("   cursor: pointer;       ");
            out.println(" } ");

            out.println(" td.Controls_ToolBarRight  { ");
            out.println("   background-image:url("+imagePath+"ToolBar.gif); ");
            out.println("   background-repeat: no-repeat;  ");
            out.println("   background-position: 0px -75px; ");
            out.println("   cursor:default;   ");
            out.println(" } ");

            out.println(" td.Controls_ToolBarSeparator  { ");
            out.println("   background-image:url("+imagePath+"ToolBar.gif); ");
            out.println("   background-repeat: no-repeat; ");
            out.println("   background-position: 0px -100px; ");
            out.println("   cursor:default;    ");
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
    

    /**
     * Copies ToolBar.js from the classpath (this package's path plus /javascript) into the output
     * line by line, decoding it as ISO-8859-1.
     */
    @Override
    public void renderJavaScript(PrintWriter out)
    {
        try
        {
            // Turns the package name into a resource path, for example
            // org.norrodor.weblayer.controls becomes org/norrodor/weblayer/controls.
            String path = ToolBar.class.getPackage().getName().replace(".","/");
            String fullPathGlobasJS=path+"/javascript/ToolBar.js";
            ClassLoader cl=Controls.class.getClassLoader();
            if (cl==null)
                ClassLoader.getSystemResourceAsStream(fullPathGlobasJS);

            // The resource is looked up through the class loader of Controls.
            InputStream is = cl.getResourceAsStream(fullPathGlobasJS);
            BufferedReader br=new BufferedReader(new InputStreamReader(is,"ISO-8859-1"));
            String line=null;
            while((line=br.readLine())!=null)
            {
                out.println(line);
            }            
            // Closing the BufferedReader also closes the underlying resource stream; the output
            // writer is left open for the caller.
            br.close();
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
}
