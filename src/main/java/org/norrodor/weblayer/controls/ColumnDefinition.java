package org.norrodor.weblayer.controls;

/**
 * Definición de una columna de un Grid.
 */
public class ColumnDefinition
{
	public enum Align
	{
		Left,
		Right,
		Center
	}
	
	private String _name;
	private String _caption;
	private int _width;
	private Align _align=Align.Left;
	private boolean _isImage;
	
	public String getName()
	{
		return _name;
	}
	
	public void setName(String name)
	{
		_name=name;
	}
	
	public String getCaption()
	{
		return _caption;
	}
	
	public void setCaption(String caption)
	{
		_caption=caption;
	}
	
	public int getWidth()
	{
		return _width;
	}
	
	public void setWidth(int width)
	{
		_width=width;
	}
	
	public Align getAlign()
	{
		return _align;
	}
	
	public void setAlign(Align align)
	{
		_align=align;
	}
	
	/**
	 * Si es true, el valor de la columna es la URL de una imagen.
	 */
	public boolean isIsImage()
	{
		return _isImage;
	}
	
	public void setIsImage(boolean isImage)
	{
		_isImage=isImage;
	}
}
