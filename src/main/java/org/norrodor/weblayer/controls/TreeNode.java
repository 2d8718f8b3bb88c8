/*
 * Holds one node of a Tree: its name, caption, normal and selected image URLs, a user data string,
 * an expanded flag and an ordered list of child nodes. Tree.renderTreeNode reads these fields and
 * recurses through the child list. Nodes start collapsed, and the user data is never written into
 * the HTML.
 */
package org.norrodor.weblayer.controls;

import java.util.ArrayList;

public class TreeNode
{
    
    private String _name;
    private String _caption;
    private String _urlImage;
    private String _urlSelectedImage;
    private String _userData;
    private boolean _expanded=false;
    /**
     * Package-private so Tree can iterate it directly; list order is render order.
     */
    ArrayList<TreeNode> _childNodes=new ArrayList<TreeNode>();

    public TreeNode(String name, String caption, String urlImage,String urlSelectedImage,String userData)
    {
        _name = name;
        _caption = caption;
        _urlImage = urlImage;
        _urlSelectedImage = urlSelectedImage;
        _userData=userData;
    }  
    
    /**
     * Leaves the user data null.
     */
    public TreeNode(String name, String caption, String urlImage,String urlSelectedImage)
    {
        _name = name;
        _caption = caption;
        _urlImage = urlImage;
        _urlSelectedImage = urlSelectedImage;
    }        
    
    /**
     * Leaves both the selected image URL and the user data null.
     */
    public TreeNode(String name, String caption, String urlImage)
    {
        _name = name;
        _caption= caption;
        _urlImage = urlImage;
    }  
    
    /**
     * Returns the new child, not this node, so chained calls descend one level. For example,
     * a.addTreeNode(...).addTreeNode(...) places the second node under the first.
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
        return addTreeNode(name,caption,urlImage,null,null);
    }

    /**
     * A node must not be added under itself or one of its descendants, since renderTreeNode
     * recurses with no visited check.
     */
    public TreeNode addTreeNode(TreeNode treeNode)
    {
        _childNodes.add(treeNode);
        return treeNode;
    }
        
        

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public String getCaption()
    {
        return _caption;
    }

    public void setCaption(String caption)
    {
        _caption = caption;
    }

    public String getUrlImage()
    {
        return _urlImage;
    }

    public void setUrlImage(String urlImage)
    {
        _urlImage = urlImage;
    }

    public String getUrlSelectedImage()
    {
        return _urlSelectedImage;
    }

    public void setUrlSelectedImage(String urlSelectedImage)
    {
        _urlSelectedImage = urlSelectedImage;
    }

    public String getUserData()
    {
        return _userData;
    }

    public void setUserData(String userData)
    {
        _userData = userData;
    }
    
    public boolean isExpanded()
    {
        return _expanded;
    }

    /**
     * Sets the state rather than toggling it; the flag is only read when Tree renders HTML.
     */
    public void expand(boolean expanded)
    {
        _expanded = expanded;
    }
    
}
