/*
 * An ordered list of grid column definitions, with convenience overloads that build a
 * ColumnDefinition from its parts and append it.
 */
package org.norrodor.weblayer.controls;

import java.util.ArrayList;

public class ColumnDefinitions extends ArrayList<ColumnDefinition>
{
	public void addColumnDefinition(ColumnDefinition pcolumnDefinition)
	{
		this.add(pcolumnDefinition);
	}
	
	public ColumnDefinition getColumnDefinition(int i)
	{
		return this.get(i);
	}
	
	/**
	 * Appends at the end, so call order becomes column order; duplicates are not checked.
	 */
	public void addColumnDefinition(String ps_name,String ps_caption,int pi_width,ColumnDefinition.Align palign,boolean lb_isImage)
	{
		ColumnDefinition columnDefinition=new ColumnDefinition();
		columnDefinition.setName(ps_name);
		columnDefinition.setCaption(ps_caption);
		columnDefinition.setWidth(pi_width);
		columnDefinition.setAlign(palign);
		columnDefinition.setIsImage(lb_isImage);
		this.add(columnDefinition);
	}

	public void addColumnDefinition(String ps_name,String ps_caption,int pi_width,ColumnDefinition.Align palign)
	{
		addColumnDefinition(ps_name,ps_caption,pi_width,palign,false);
	}
	
	/**
	 * Shortest form: left alignment and a non-image column, as used for each DL_User search
	 * column.
	 */
	public void addColumnDefinition(String ps_name,String ps_caption,int pi_width)
	{
		addColumnDefinition(ps_name,ps_caption,pi_width,ColumnDefinition.Align.Left,false);
	}
}
