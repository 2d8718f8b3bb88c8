/*
 * Renders a scrollable tree as nested HTML lists inside a div of fixed size, and emits the CSS and
 * browser script it depends on. Top-level nodes are kept in insertion order. toHTML walks them
 * depth-first through renderTreeNode, which recurses into each TreeNode's own child list and
 * indents by depth. Clicks, double-clicks and right-clicks on the div go to a global script object
 * named after the tree, created by an inline script at the end of the div. renderCSS and
 * renderJavaScript use no instance fields.
 */
package org.norrodor.weblayer.controls;

import java.awt.Color;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.norrodor.common.HTMLUtil;
import org.norrodor.common.JavaScriptUtil;
import org.norrodor.common.stream.StreamUtil;
import org.norrodor.weblayer.WLSession;

public class Tree implements Control
{

    /**
     * Used as the global script variable name and inside every element id, so it must be a valid
     * script identifier that is unique on the page.
     */
    String _name;
    private boolean _visible;
    private int _width;
    private int _height;
    HashMap<String,TreeNode> _allNodes=new HashMap<String,TreeNode>();
    /**
     * Top-level nodes in display order; deeper nodes live in each TreeNode's own child list.
     */
    ArrayList<TreeNode> _childNodes=new ArrayList<TreeNode>();
    /**
     * When true, childless nodes show the same expand/collapse square as parent nodes instead of
     * the leaf slice of the sprite.
     */
    private boolean _showSquareInEmptyNodes=false;    
    private Color _backgroundColor=new Color(255,255,255);
    private Color _borderColor=new Color(0,0,0);

    
    
    /**
     * Package-private constructor leaves the name null, the size zero and the tree hidden.
     */
    Tree()
    {
    }

    public Tree(String name,int width,int height)
    {
        _name = name;
        _width=width;
        _height=height;
        _visible=true;
    }
    
    /**
     * Creates a node and appends it at top level, returning it so that children can be added
     * through the node's own addTreeNode.
     */
    public TreeNode addTreeNode(String name,String caption,String urlImage,String urlSelectedImage,String userData)
    {
        TreeNode treeNode=new TreeNode(name,caption,urlImage,urlSelectedImage,userData);
        return addTreeNode(treeNode);
    }

    public TreeNode addTreeNode(String name,String caption,String urlImage,String urlSelectedImage)
    {
        return addTreeNode(name,caption,urlImage,urlSelectedImage,null);
    }

    public TreeNode addTreeNode(String name,String caption,String urlImage)
    {
        // Both the selected image and the user data are passed as null; string concatenation in
        // renderTreeNode then writes the text null into the urlSelectedImage attribute.
        return addTreeNode(name,caption,urlImage,null,null);
    }

    /**
     * Duplicates are not checked, so the same instance added twice is rendered twice.
     */
    public TreeNode addTreeNode(TreeNode treeNode)
    {
        _childNodes.add(treeNode);
        return treeNode;
    }
    
    

    
    @Override
    public String toHTML()
    {
        StringBuffer sb = new StringBuffer();
                
        String display="";
        if (_visible==false)
            display="display:none;";
        
        // Color.getRGB packs alpha into the top byte, so an opaque colour gives eight hex digits
        // starting with ff, and dropping the first two leaves the RGB part. For example, the
        // default white gives ffffffff, which becomes ffffff, and black gives ff000000, which
        // becomes 000000.
        String backgroundColor=Integer.toHexString(_backgroundColor.getRGB());
        backgroundColor=backgroundColor.substring(2,backgroundColor.length());

        String borderColor=Integer.toHexString(_borderColor.getRGB());
        borderColor=borderColor.substring(2,borderColor.length());
        
        // The div fixes the size and scrolls any overflow. Returning false from mousedown and
        // selectstart blocks text selection, and the context menu is passed to the script object
        // and then suppressed.
        sb.append("<div id=\"Controls.Tree."+_name+".div\" style=\"width:"+_width+"px;height:"+_height+"px;overflow:auto;background:#"+backgroundColor+";border:1px solid #"+borderColor+";" +display+ "\" oncontextmenu=\""+_name+".eventRigthClick(event);return false;\" onselectstart=\"return false;\" onmousedown=\"return false;\" onDblClick=\""+_name+".eventDblClick(event);\" onClick=\""+_name+".eventClick(event);\" >\n");
        sb.append("<ul class=\"Controls_Tree\" id=\"Controls.Tree."+_name+".ul\" >\n");
        // Top-level nodes render at level 0, which indents them by four spaces.
        for(int i=0;i<_childNodes.size();i++)
        {
            renderTreeNode(sb,_childNodes.get(i),0);                
        }
        sb.append("</ul>\n");
        
        // The name and both flags pass through JavaScriptUtil.primitiveObjectToString into the
        // Tree constructor call. This runs inside the div after the list, so the Tree script class
        // must already be loaded.
        sb.append("<script type=\"text/javascript\">var "+_name+"=new Tree("
                + JavaScriptUtil.primitiveObjectToString(_name)+","
                + JavaScriptUtil.primitiveObjectToString(_visible)+","
                + JavaScriptUtil.primitiveObjectToString(_showSquareInEmptyNodes)+");"+"</script>\n");
        sb.append("</div>\n");
        
        return sb.toString();
    }
    
    /**
     * Appends one li for the node, followed by a nested ul holding its children rendered one level
     * deeper. Indentation is level*2+4 spaces, so level 2 gives 8 spaces; it only shapes the HTML
     * source.
     */
    private void renderTreeNode(StringBuffer sb,TreeNode treeNode,int level)
    {

        StringBuffer spaces_=new StringBuffer(level*2+4);
        for(int i=0;i<level*2+4;i++)
        {
            spaces_.append(" ");
        }
        String sp=spaces_.toString();
        
        // This style applies to the child list, so a collapsed node's children are in the markup
        // but hidden.
        String display="";
        if (treeNode.isExpanded())
            display="display:list-item;";
        else
            display="display:none;";
        
        
        
        // Picks a slice of the Tree.gif sprite in 16-pixel rows: the CSS default of 0 for a
        // collapsed node, -16 for an expanded one, and -32 for a leaf without the square. The leaf
        // case also drops the pointer cursor.
        String divStyle;
        if (treeNode._childNodes.size()>0)
        {
            if (treeNode.isExpanded())
                divStyle="background-position:0px -16px;";
            else
                divStyle="";
        }
        else
        {
            if (_showSquareInEmptyNodes)
            {
                if (treeNode.isExpanded())
                    divStyle="background-position:0px -16px;";
                else
                    divStyle="";                
            }
            else
            {
                divStyle="background-position:0px -32px;cursor:default";
            }
            
        }
        
        
        // Image URLs are written both as src and as the custom attributes urlImage and
        // urlSelectedImage, so both stay on the element. Only the caption is HTML-escaped.
        sb.append(sp+"<li  id=\"Controls.Tree."+_name+".node."+treeNode.getName()+"\" ><div style=\""+divStyle+"\" ></div><img width=\"16px\" height=\"16px\" src=\""+treeNode.getUrlImage()+"\" urlImage=\""+treeNode.getUrlImage()+"\" urlSelectedImage=\""+treeNode.getUrlSelectedImage()+"\" ><a>"+HTMLUtil.toHTML(treeNode.getCaption())+"</a>\n");
        // A node without children gets no nested ul, even when it is marked expanded.
        if (treeNode._childNodes.size()>0)
        {
            sb.append(sp+"<ul style=\"" + display + "\">\n");
            
            for(int i=0;i<treeNode._childNodes.size();i++)
            {
                renderTreeNode(sb,treeNode._childNodes.get(i),level+1);                
            }    
            
            sb.append(sp+"</ul>\n");
        }
        sb.append(sp+"</li>\n");
        
    }

        
    /**
     * Nested lists start hidden through the ul.Controls_Tree ul rule, and the inline display style
     * from renderTreeNode overrides it for expanded nodes. The a.selected rule styles a
     * highlighted caption; toHTML never sets that class itself.
     */
    @Override
    public void renderCSS(PrintWriter out)
    {
        try
        {
            String imagePath=WLSession.getPaths().getControlsImagePath();

            out.println("");
            out.println("ul.Controls_Tree {");
            out.println("    display:list-item;");
            out.println("    list-style: none;");
            out.println("    margin:0px;");
            out.println("    padding:0px;");
            out.println("    margin-top:2px;");
            out.println("    margin-left:2px;");
            out.println("    text-align:left;");
            out.println("}");
            out.println("");
            out.println("ul.Controls_Tree ul {");
            out.println("    list-style: none;");
            out.println("    margin-left:8px;");
            out.println("    padding-left:8px;");
            out.println("    margin-top:0px;");
            out.println("    display:none;");
            out.println("}");
            out.println("");
            out.println("ul.Controls_Tree li {");
            out.println("    white-space: nowrap;");
            out.println("}");
            out.println("");
            out.println("ul.Controls_Tree div {");
            out.println("\tbackground: url("+imagePath+"Tree.gif) no-repeat 0px 0px;");
            out.println("\twidth:16px;");
            out.println("\theight:16px;");
            out.println("\tfloat:left;");
            out.println("\tcursor: pointer;");
            out.println("}");
            out.println("ul.Controls_Tree img {");
            out.println("    cursor: pointer;");
            out.println("    width: 16px;");
            out.println("    height:16px;");
            out.println("}");
            out.println("");
            out.println("ul.Controls_Tree a {");
            out.println("    font-size:11px;");
            out.println("    font-family:'Lucida Grande',Geneva,Verdana,Arial,sans-serif;");
            out.println("    text-decoration: none;");
            out.println("    color: #000000;");
            out.println("    border: 0px none #000000;");
            out.println("    padding-left:3px;");
            out.println("    padding-right:3px;");
            out.println("    text-align:left;");
            out.println("    vertical-align:text-top;");
            out.println("    cursor: pointer;");
            out.println("}");
            out.println("");
            out.println("ul.Controls_Tree a.selected {");
            out.println("    background-color:#0A246A;");
            out.println("    color:#FFFFFF;");
            out.println("}");

            
            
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
     * Streams Tree.js from the classpath into the output, decoding it as ISO-8859-1. When the
     * class loader of Controls is null, the system class loader is used instead.
     */
    @Override
    public void renderJavaScript(PrintWriter out)
    {
        try
        {
            String path = LateralMenu.class.getPackage().getName().replace(".","/");
            String fullPathGlobasJS=path+"/javascript/Tree.js";
            ClassLoader cl=Controls.class.getClassLoader();
            InputStream is;
            if (cl==null)
            {
                is = ClassLoader.getSystemResourceAsStream(fullPathGlobasJS);
            }
            else
            {
                is = cl.getResourceAsStream(fullPathGlobasJS);
            }
            StreamUtil.copy(new InputStreamReader(is,"ISO-8859-1"),out);
            // Only the input stream is closed; the output writer stays open for the caller.
            is.close();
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
    

    public boolean getVisible()
    {
        return _visible;
    }

    public void isVisible(boolean visible)
    {
        _visible = visible;
    }

    
    
    
    public int getWidth()
    {
        return _width;
    }

    public void setWidth(int width)
    {
        _width = width;
    }

    public int getHeight()
    {
        return _height;
    }

    public void setHeight(int height)
    {
        _height = height;
    }

    public boolean isShowSquareInEmptyNodes()
    {
        return _showSquareInEmptyNodes;
    }

    /**
     * Affects only nodes without children, and only when HTML is next rendered.
     */
    public void setShowSquareInEmptyNodes(boolean showSquareInEmptyNodes)
    {
        _showSquareInEmptyNodes = showSquareInEmptyNodes;
    }

    
    public Color getBackgroundColor()
    {
        return _backgroundColor;
    }

    /**
     * Must not be null, because toHTML calls getRGB on it; the same holds for the border colour.
     */
    public void setBackgroundColor(Color backgroundColor)
    {
        _backgroundColor = backgroundColor;
    }

    public Color getBorderColor()
    {
        return _borderColor;
    }

    public void setBorderColor(Color borderColor)
    {
        _borderColor = borderColor;
    }

    
}
