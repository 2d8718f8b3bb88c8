/*
 * Mutable holder for one toolbar cell, with its name, image URL, tooltip, and enabled and
 * separator flags, which ToolBar reads each time it renders HTML.
 */
package org.norrodor.weblayer.controls;

public class ToolBarItem    
{
    
    private String _name;
    private String _image;
    private boolean _enabled;
    private boolean _separator;
    private String _toolTip;

    /**
     * Package-private, so items are created through ToolBar; each one starts enabled and not a
     * separator.
     */
    ToolBarItem(String name, String image, String toolTip)
    {
        _name = name;
        _image = image;
        _separator=false;
        _enabled=true;
        _toolTip=toolTip;
    }

    public String getImage()
    {
        return _image;
    }

    public void setImage(String image)
    {
        _image = image;
    }

    public boolean isEnabled()
    {
        return _enabled;
    }

    public void setEnabled(boolean enabled)
    {
        _enabled = enabled;
    }

    public String getName()
    {
        return _name;
    }

    /**
     * Renaming does not rekey ToolBar's map. The item stays reachable only under its old key,
     * while rendered ids use the new name.
     */
    public void setName(String name)
    {
        _name = name;
    }

    public boolean isSeparator()
    {
        return _separator;
    }

    public void setSeparator(boolean separator)
    {
        _separator = separator;
    }
    

    public String getToolTip()
    {
        return _toolTip;
    }

    public void setToolTip(String toolTip)
    {
        _toolTip = toolTip;
    }
    
}
