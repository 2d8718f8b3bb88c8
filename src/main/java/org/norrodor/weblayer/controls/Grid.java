/*
 * Renders a data grid control for a web page from a RecordSet and a list of ColumnDefinitions.
 * toHTML builds the markup in order: a header row of column captions, a scrollable body with one
 * row per record, a pagination bar, and an inline script. That script creates the client-side Grid
 * object, registers its columns and attaches a client-side record set that holds column metadata.
 * renderCSS and renderJavaScript emit the style rules and the Grid.js script that this markup and
 * script rely on, so a page needs all three outputs. When the record set is a PageableRecordSet,
 * only its first page is rendered on the server. The set is then passed to the DLSession
 * controller, and its UID is written into the client script.
 */
package org.norrodor.weblayer.controls;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;

import org.norrodor.common.HTMLUtil;
import org.norrodor.common.JavaScriptUtil;
import org.norrodor.common.stream.StreamUtil;
import org.norrodor.datalayer.DLConvert;
import org.norrodor.datalayer.PageableRecordSet;
import org.norrodor.datalayer.RecordSet;
import org.norrodor.weblayer.WLSession;

/**
 * Implements Control's three render methods. State is set through the constructors and setters
 * before rendering, and toHTML reads it.
 */
public class Grid implements Control {
	  /**
	   * _name is written as is into element ids, a JavaScript var declaration and event handler
	   * code, so it must be a valid JavaScript identifier.
	   */
	  String        _name ;
	  RecordSet     _recordSet ;
	  
	  /**
	   * Starts empty. The definitions are matched in order to the visible data columns, after any
	   * hidden primary key columns.
	   */
	  ColumnDefinitions          _columnDefinitions=new ColumnDefinitions();
	  /**
	   * Number of leading record set columns that hold primary key values. Each row exposes them
	   * as col0, col1, ... attributes, and they are hidden unless _showPrimaryKeys is true.
	   */
	  int           _numPrimaryKeys ;
	  boolean		_showPrimaryKeys;
	  /**
	   * Height in pixels of the scrollable data area.
	   */
	  int           _height; 
		 
	  private String        _urlBackgroundImage = null ;
	  /**
	   * Decides whether the pagination bar is visible and is passed to the client Grid.
	   * setRecordSet and setPageable set it, and toHTML forces it to true when the record set is
	   * pageable.
	   */
	  private boolean       _pageable ;
	 
	  /**
	   * Leaves every field at its default. A null _recordSet renders an empty body and no client
	   * record set.
	   */
	  Grid() {
		 
	  }
	  
	  /*
	   * 
	   * Esta versión está deprecada. 
	   * 
	  */
	  @Deprecated
	  public Grid(String name, RecordSet recordSet,int numPrimaryKeys, boolean showPrimaryKeys,int height ) {
	    // Same as the four-argument constructor, but primary key columns may be shown. _pageable
	    // is not derived here as setRecordSet does it, so it stays false until toHTML sees a
	    // pageable set or setPageable is called.
	    _name = name ;
	    _recordSet = recordSet ;  
	    _numPrimaryKeys=numPrimaryKeys;
	    _showPrimaryKeys=showPrimaryKeys;
	    _height=height;
	    
	  }

	  
	  /**
	   * Primary key columns are always hidden with this constructor, so the record set must have
	   * numPrimaryKeys more columns than there are column definitions.
	   */
	  public Grid(String name, RecordSet recordSet,int numPrimaryKeys, int height ) {
		    _name = name ;
		    _recordSet = recordSet ;  
		    _numPrimaryKeys=numPrimaryKeys;
		    _showPrimaryKeys=false;
		    _height=height;
		    
		  }
	  
	  public void setRecordSet(RecordSet recordSet) {
		  this._recordSet=recordSet;
		  // Keeps the pageable flag in step with the record set type. A null record set gives
		  // false.
		  this._pageable=recordSet instanceof PageableRecordSet;
	  }
	  
	  public RecordSet getRecordSet() {
		  return _recordSet;
	  }
	  
	  /*
	   * 
	   * Esta versión está deprecada. 
	   * En su reemplazo debe utilizar ColumnDefinition
	   * 
	  */
	  @Deprecated
	  public void addColumnDefinition(String caption,int width,String align,boolean isImage) {
		  // Builds a ColumnDefinition from loose arguments. The name comes from the current count,
		  // so the third column added becomes "Column2". A null or blank align means Left.
		  // Otherwise Left, Right or Center are matched ignoring case, and any other text throws
		  // RuntimeException before anything is added.
		  ColumnDefinition columnDefinition;
		 		
		  columnDefinition=new ColumnDefinition();
		  columnDefinition.setName("Column"+ _columnDefinitions.size() );
		  columnDefinition.setCaption(caption);
		  columnDefinition.setWidth(width);
		  if (  (align==null)  ||  (align.trim().equals(""))  ) {
			  columnDefinition.setAlign(ColumnDefinition.Align.Left);
		  }
		  else {
			  	if (align.equalsIgnoreCase("Left")) {
			  		columnDefinition.setAlign(ColumnDefinition.Align.Left);
			  	}
			  	else
			  		if (align.equalsIgnoreCase("Right")) {
			  			columnDefinition.setAlign(ColumnDefinition.Align.Right);
			  		}
			  		else
			  			if (align.equalsIgnoreCase("Center")) {
			  				columnDefinition.setAlign(ColumnDefinition.Align.Center);
			  			}
			  			else {
			  				throw new RuntimeException("Valor fuera de rango:"+align);
			  			}
		  }
		  columnDefinition.setIsImage(isImage);
		  _columnDefinitions.add(columnDefinition);
			
	  }
	  
	  /*
	   * 
	   * Esta versión está deprecada. 
	   * En su reemplazo debe utilizar ColumnDefinition
	   * 
	  */
	  @Deprecated
	  public void addColumnDefinition(String caption,int width,String align) {
		  addColumnDefinition(caption,width,align,false);
	  }
	  
	  /*
	   * 
	   * Esta versión está deprecada. 
	   * En su reemplazo debe utilizar ColumnDefinition
	   * 
	  */
	  @Deprecated 
	  public void addColumnDefinition(String caption,int width) {
		  // Defaults align to "left", which the four-argument overload matches ignoring case.
		  addColumnDefinition(caption,width,"left",false);
	  }

	
	  /**
	   * Returns the field itself, so definitions added through it take part in the next toHTML.
	   */
	  public ColumnDefinitions getColumnDefinitions() {
		
		  return _columnDefinitions;
	  }
	  
	  /**
	   * Replaces the whole list. The column count check in renderRow uses whatever list is set at
	   * render time.
	   */
	  public void setColumnDefinitions(ColumnDefinitions columnDefinitions) {
		  _columnDefinitions=columnDefinitions;
	  }
	  
	 
	  
	  /**
	   * Builds the whole grid in one StringBuffer. Rows are read by advancing _recordSet with
	   * next(); a pageable set is first moved to the start of page 0. Throws RuntimeException when
	   * a record's column count does not match the definitions, or when the DLSession service
	   * fails.
	   */
	  @Override
	  public String toHTML() {
		
		
	    
	    
	    int totalWidth ;
	    String backgroundImage ;
	    String cssHideTable ;
	    
	    int i ;
	    int maxPages ;
	    int currentPage ;
	    
	    // The data area width is the sum of the column widths plus a fixed 39 pixels. For example,
	    // columns of 100 and 150 give 289px.
	    totalWidth=39 ;
	    for (i=0;i<_columnDefinitions.size();i++) {
	    	totalWidth+=_columnDefinitions.get(i).getWidth();
	    }
	    
	    
	    // Spacer images and sprites all come from the controls image path held by the session.
	    String imagePath=WLSession.getPaths().getControlsImagePath();
	    
	    //verifica si hay que poner la imagen de fondo
	    if (getUrlBackgroundImage()==null) {
	      backgroundImage="" ;  
	    }
	    else {
	      // Gives the data area a centred, non-repeating background.
	      backgroundImage="background-image: url('" + getUrlBackgroundImage() + "');background-repeat: no-repeat;background-position: 50% 50%;" ;
	    }
	 
	    
	    
	    

	    StringBuffer sb=new StringBuffer();
	    
	    // Ids follow the pattern Controls.Grid.<name>.<part>, so several grids on one page get
	    // distinct ids as long as their names differ.
	    sb.append(" <table  cellpadding=\"0\" cellspacing=\"0\" border=\"0\" id=\"Controls.Grid." + _name + ".All\" class=\"Controls_GridAll\" > \n");	    
	    sb.append(" <tr><td class=\"Controls_GridHeader\"> \n");
	    sb.append(" <table  cellpadding=\"0\" cellspacing=\"0\" border=\"0\" id=\"Controls.Grid." + _name + ".Header.All\" class=\"Controls_GridHeader\" > \n");
	    sb.append("   <tr > \n");
	    sb.append("     <td width=\"19\" height=\"18\"  class=\"Controls_GridHeaderTopLeft\"   id=\"Controls.Grid." + _name + ".Header.TopLeft\" ><img width=\"19\"  height=\"18\" src=\"" + imagePath + "void.gif\" /></td> \n");
	    sb.append("  \n");

	    // Each column adds three header cells; see renderColumn.
	    for (i=0;i<_columnDefinitions.size();i++ ) {
	      renderColumn(sb,_columnDefinitions.get(i),i);  
	    }  
	    sb.append(" 	<td width=\"19\" height=\"18\" class=\"Controls_GridHeaderTopRight\"   id=\"Controls.Grid." + _name + ".Header.TopRight\" ><img width=\"17\"  height=\"18\" src=\"" + imagePath + "void.gif\" /></td> \n");
	    sb.append("  \n");
	    sb.append(" </tr> \n");
	    sb.append(" </table> \n");
	    sb.append(" </td></tr> \n");
	    sb.append(" <tr><td class=\"Controls_GridData\"> \n");
	    // Context menu events go to the client Grid's _onContextMenuClick, and mousedown is
	    // cancelled.
	    sb.append(" <div class=\"Controls_GridData\"  style=\"width:"+ (totalWidth) +"px;height:" + _height  + "px;" + backgroundImage + " \" oncontextmenu=\"" + _name + "._onContextMenuClick(event);return false;\" onmousedown=\"return false;\" > \n");  
	    sb.append(" <table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" id=\"Controls.Grid." + _name + ".Data.All\" class=\"Controls_GridData\"  > \n");
	    sb.append(" <tbody>	 \n");
	    sb.append("  \n");

	    // prst stays null for a non-pageable set. It is read again when the script section
	    // registers the pageable query.
	    PageableRecordSet prst = null;

	    if (_recordSet instanceof PageableRecordSet) {
	        prst=(PageableRecordSet) _recordSet;
	        _pageable=true;
	        currentPage=1; //por defecto se posiciona en la página 1

	        //renderiza la página que queda posicionado
	        if (  ((PageableRecordSet) _recordSet).getNumPages()==0  ) {
	        	currentPage=0;
	        }
	        else {
	        	currentPage=1;  //por defecto se posiciona en la página 1
	        }
	        maxPages=((PageableRecordSet) _recordSet).getNumPages();

	        boolean selected;
	        if (prst!=null) {
	          if ( prst.getNumPages()>0 ) {
	            prst.gotoBeginningOfPage(0);
	            selected=true ;
	            
	           
	        	// Renders rows of the first page while next() succeeds and fewer than
	        	// getPageSize() rows have been written. Only the first row written is passed
	        	// selected=true, so it starts highlighted.
	        	for (i=0;(_recordSet.next())  && (i<prst.getPageSize());i++) {
	        
	                renderRow(sb,_recordSet,selected);
	            	selected=false ;
	            }
	          }
	        }
	    }
	    else {
	      //renderiza todo el recordset
	      maxPages=0;
	      // Non-pageable sets render every record that next() yields and show page 0 of 0. The bar
	      // stays hidden unless _pageable was set true some other way.
	      currentPage=0;
	      
	      //controla que el recordset venga con información 
	      
	      boolean selected=true ;
	      // A null record set gives an empty body instead of an error.
	      if (_recordSet!=null) {
		      while (_recordSet.next()) {
		      
		          renderRow(sb,_recordSet,selected);
		          selected=false;
		      }	       
	      }
	    }
	    
	    sb.append("  \n");
	    sb.append(" </tbody>		 \n");
	    sb.append(" </table> \n");
	    sb.append(" </div> \n");
	    sb.append(" 	 \n");
	    
	    sb.append(" 	 \n");
	    sb.append(" </td> \n");
	    sb.append(" </tr> \n");    
	    sb.append(" <tr> \n");
	    // visibility:hidden keeps the bar's space in the layout while hiding it.
	    if (!_pageable) {
	      cssHideTable=" style=\"visibility:hidden\" "; 
	    }
	    else
	      cssHideTable="";
	    
	    
	    //imprime barra con la paginación del grid
	    sb.append("<td >");
	    sb.append("<table id=\"Controls.Grid." + _name + ".PaginationControls\" " + cssHideTable + " class=\"Control_GridBottom\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
	    sb.append("<tr height=\"15\" class=\"Control_GridBottom\" >");
	    sb.append("<td width=\"100%\"></td>");
	    // Each pagination button calls the matching handler on the client Grid and swaps its look
	    // on mouse over and out.
	    sb.append("<td onClick=\"" + _name + "._onClickFirst()\"  onMouseOver=\"" + _name + ".onMouseOverPag(this);\" onMouseOut=\"" + _name + ".onMouseOutPag(this);\" ><img class=\"Control_Grid_Pag_First\" width=\"18\"  height=\"13\" src=\"" + imagePath + "void.gif\" /></td>");
	    sb.append("<td>&nbsp</td>");
	    sb.append("<td onClick=\"" + _name + "._onClickPrevious()\"  onMouseOver=\"" + _name + ".onMouseOverPag(this);\" onMouseOut=\"" + _name + ".onMouseOutPag(this);\" ><img class=\"Control_Grid_Pag_Previous\" width=\"10\"  height=\"13\" src=\"" + imagePath + "void.gif\" /></td>");
	    sb.append("<td>&nbsp</td>");
	    sb.append("<td>P&aacute;gina&nbsp;</td>");
	    sb.append("<td><input onblur=\"" + _name + "._onBlurNumPage()\" onkeypress=\"" + _name + "._onKeyPressNumPage(event)\" id=\"Controls.Grid." + _name + ".CurrentPage\" type=\"text\" value=\"" + currentPage + "\" size=\"1\"  /></td>");
	    sb.append("<td>&nbsp;de&nbsp;</td>");
	    sb.append("<td id=\"Controls.Grid." + _name + ".NumPages\">" + maxPages + "</td>");
	    sb.append("<td>&nbsp</td>");
	    sb.append("<td onClick=\"" + _name + "._onClickNext()\"  onMouseOver=\"" + _name + ".onMouseOverPag(this);\" onMouseOut=\"" + _name + ".onMouseOutPag(this);\" ><img class=\"Control_Grid_Pag_Next\" width=\"10\"  height=\"13\" src=\"" + imagePath + "void.gif\" /></td>");
	    sb.append("<td>&nbsp</td>");
	    sb.append("<td onClick=\"" + _name + "._onClickLast()\"  onMouseOver=\"" + _name + ".onMouseOverPag(this);\" onMouseOut=\"" + _name + ".onMouseOutPag(this);\" ><img class=\"Control_Grid_Pag_Last\" width=\"18\"  height=\"13\" src=\"" + imagePath + "void.gif\" /></td>");
	    sb.append("<td>&nbsp</td>");  
	    sb.append("</tr>");
	    sb.append("</table>");
	    sb.append("</td> \n");
	    
	    sb.append(" </tr> \n");
	    sb.append(" <script language=\"JavaScript\" type=\"text/javascript\"> \n");
	    // Creates the client object as a global variable named after the grid. The primary key
	    // count, the show flag and the pageable flag are written as JavaScript literals, the flags
	    // as true or false.
	    sb.append(" 	var " + _name + "=new Grid(\"" + _name + "\"," + _numPrimaryKeys + "," + _showPrimaryKeys + ","+ _pageable + "); \n");
	    
	    renderJavaScriptColumns(sb);
	    
	    // The client record set only receives column names, data types and, when pageable, paging
	    // fields. The visible rows are already in the rendered HTML.
	    if (_recordSet instanceof PageableRecordSet) {
	      if (_recordSet != null) {

	        //pageable recordset
	        ArrayList listParameters=new ArrayList();
	        listParameters.add(prst);

	        try {
	          // Hands the PageableRecordSet to the DLSession controller's setPageableQuery
	          // service. The same set's UID is written into the client record set below. Checked
	          // exceptions are wrapped in RuntimeException.
	          WLSession.getControllers().getController("DLSession").executeService("setPageableQuery",listParameters);
	        }
	        catch(RuntimeException rex) {
	          throw rex;
	        }
	        catch(Exception ex) {
	          throw new RuntimeException(ex);
	        }

	        // Name of the helper variable. For example, a grid named orders yields
	        // ___ordersDummyRecordSet.
	        String recordSetName="___" + _name + "DummyRecordSet";

	        sb.append(" 	var " + recordSetName + "=new PageableRecordSet(); \n");
	        // Each type is written as DataType.<name of the server type>, so the client DataType
	        // object needs a member with each such name.
	        for (i=0;i<_recordSet.getColumnCount();i++) {
	          sb.append(" 	" + recordSetName + "._columns.add({ name:\"" + _recordSet.getColumnName(i) + "\",dataType:DataType." + _recordSet.getDataType(i).toString() + "}); \n");  
	        }            

	        sb.append(" 	" + recordSetName + "._pageableRecordSetId=\"" + prst.getUID() + "\"; \n");
	        sb.append(" 	" + recordSetName + "._numPages=" + prst.getNumPages() + "; \n");
	        sb.append(" 	" + recordSetName + "._pageSize=" + prst.getPageSize() + "; \n");
	        
	        //crea páginas vacías
	        sb.append(" 	for(i=0;i<" + recordSetName + "._numPages;i++) {\n");
	        // Adds one null entry to _pages per page; 3 pages give three nulls.
	        sb.append(" 	     " + recordSetName + "._pages.add(null);\n");
	        sb.append(" 	}; \n");

	        if ( prst.getNumPages()>0 ) {
	        	
	        	//obliga a cargar la primera página del recordset
	        	sb.append(" 	" + recordSetName + ".gotoBeginningOfPage(0);\n");
	        	// __numRows caps the walk at getPageSize() records.
	        	sb.append(" 	var __numRows=0;\n");
	        	sb.append(" 	while(  (" + recordSetName + ".next()) && (__numRows<" + recordSetName + ".getPageSize()) ) {\n");
	        	sb.append(" 	   __numRows++; \n");
	        	sb.append(" 	}; \n");
	        	
	        }

	        // Closes the client record set when the window unloads.
	        sb.append(" 	addEvent(window,\"unload\",function () { \n");
	        sb.append(" 	" + recordSetName + ".close();\n");
	        sb.append(" 	}); \n");

	        sb.append(" 	" + _name +  "._recordSet=" + recordSetName + "; \n");

	      }
	    }
	    else {
	      // Non-pageable sets get a plain client RecordSet with the same column metadata and no
	      // paging fields.
	      if (_recordSet != null) {
	        String recordSetName="___" + _name + "DummyRecordSet";
	        sb.append(" 	var " + recordSetName + "=new RecordSet(); \n");
	        for (i=0;i<_recordSet.getColumnCount();i++) {
	          sb.append(" 	" + recordSetName + "._columns.add({ name:\"" + _recordSet.getColumnName(i) + "\",dataType:DataType." + _recordSet.getDataType(i).toString() + "}); \n");
	        }       
	        sb.append(" 	" + _name +  "._recordSet=" + recordSetName + "; \n");  
	      }
	    }

	    sb.append(" </script> \n");
	    // Closes the outer Controls_GridAll table. The script block sits inside it, after the
	    // pagination row.
	    sb.append(" </table> \n");        

	    return sb.toString();  
	  }
	  
	  /**
	   * Writes one tr for the record the cursor is on. The row carries the primary key values as
	   * colN attributes in ISO form and a selected attribute, followed by a left marker cell and
	   * one td per visible column.
	   */
	  private void renderRow(StringBuffer sb,RecordSet recordSet,boolean selected) {
	    
	  StringBuffer sbPrimaryKeys ;
	  ArrayList pk ;
	  int i,colCount,numRecordSetColumns ;
	  String selectedAtt ;
	  String firsTdStyle,tdStyle ;
	  ColumnDefinition columnDefinition ;
	  String imagePath=WLSession.getPaths().getControlsImagePath();
	    
	    // The selected row takes different slices of Grid.gif for its data cells and its left
	    // marker cell.
	    if (selected) {
	      tdStyle="background-image:url(" + imagePath + "Grid.gif);background-position:0px -128px";
	      firsTdStyle="background-position:0px -109px";
	      selectedAtt="true" ;
	    }
	    else {
	      tdStyle="";
	      firsTdStyle="" ;
	      selectedAtt="false" ;
	    }
	    
	    //imprime primary keys como atributos de la fila
	    sbPrimaryKeys=new StringBuffer("");

	    
	    pk=new ArrayList();
	    // Primary keys are read once into pk and reused in the cell loop. With 2 keys the row gets
	    // col0 and col1 attributes holding HTML-escaped ISO strings.
	    for (i=0;i<_numPrimaryKeys;i++) {
	      pk.add(recordSet.getObject(i));           
	      sbPrimaryKeys.append(" col" + i + "=\"" + HTMLUtil.toHTML(DLConvert.getISOStringFromObject(pk.get(i),recordSet.getDataType(i))) + "\" ") ;  
	    }

	      
	    sb.append(" 		<tr " + sbPrimaryKeys.toString() + " selected=\"" + selectedAtt + "\" onMouseOver=\"" + _name + "._onRowMouseOver(event)\" onMouseOut=\"" + _name + "._onRowMouseOut(event)\" onClick=\"" + _name + "._onRowClick(event)\" onMouseDown=\"return false;\" onDblClick=\"" + _name + "._onRowDblClick(event)\" onselectstart=\"return false;\"> \n");
	    sb.append(" 			<td width=\"19\" class=\"Controls_GridRowLeft\" style=\"" + firsTdStyle + "\" ><img width=\"19\"  height=\"19\" src=\"" + imagePath + "void.gif\" /></td> \n");

	    colCount=0; 
	    
	    //pregunta cuántas columnas tiene que recorrer
	    if (_showPrimaryKeys) {
	    	// When keys are shown, every record set column needs a definition. When keys are
	    	// hidden, the first _numPrimaryKeys columns have none. For example, 2 keys and 3
	    	// definitions need 3 columns if shown and 5 if hidden.
	    	numRecordSetColumns=_columnDefinitions.size();
	    }
	    else {
	    	numRecordSetColumns=(_columnDefinitions.size()+ _numPrimaryKeys) ;
	    }
	    
	    //controlo que el recordset tenga el número de columnas especificado en la definición de columnas
	    if (numRecordSetColumns != recordSet.getColumnCount() ) {
	    	throw new RuntimeException("El RecordSet debe tener "+numRecordSetColumns +" columnas pero solo tiene "+ recordSet.getColumnCount());
	    }
	    
	    Object value;
	    
	    // colCount indexes the definitions and only advances when a cell is written. With 2 hidden
	    // keys, record column 2 uses definition 0.
	    for (i=0 ; i< numRecordSetColumns;i++ ) { 
	    
	      //obtiene el valor de la columna
	    	if (i<_numPrimaryKeys) {
	    		//está leyendo una primary key
	    		value=pk.get(i);
	    	}
	    	else {
	    		//obtiene el valor de la columna
	    	    value=recordSet.getObject(i);
	    	}
	    	
	    	//puede que tenga que ignorarlas si showPrimaryKeys=false
	    	if (  (_showPrimaryKeys) || (  (!_showPrimaryKeys) && i>= _numPrimaryKeys)   ) {
		    
	    	//imprime la columna
	      columnDefinition=_columnDefinitions.get(colCount);
	      // The cell and its inner div are one pixel narrower than the definition width, and the
	      // div clips anything taller than 19px.
	      sb.append(" 			<td class=\"Controls_GridRow\" style=\"" + tdStyle + "\" width=\"" + (columnDefinition.getWidth()-1) + "\" ><div style=\"height:19px; width:" + (columnDefinition.getWidth()-1)+"px; overflow:hidden;\" align=\"" + columnDefinition.getAlign().toString() + "\">");

		    // Text cells show the user-formatted value, escaped and padded with non-breaking
		    // spaces. Image columns use the same formatted value as the img src.
		    if  (!columnDefinition.isIsImage()) {
		      	//imprime caracteres
		        sb.append("&nbsp;" +  HTMLUtil.toHTML(DLConvert.getUserStringFromObject(value,recordSet.getDataType(i))) + "&nbsp;"); 
		    }
		    else 
		      //imprime una imagen 
		      sb.append("<img src=\"" + HTMLUtil.toHTML(DLConvert.getUserStringFromObject(value,recordSet.getDataType(i))) + "\" >");
		   
		    sb.append("</div></td> \n");
	    	colCount++;
	    	}
	    }
	    
	    sb.append(" 		</tr> \n");
	  }
	  
	  /**
	   * Writes three header cells per column: a 4px left edge, a caption cell of the width minus
	   * 9, and a 4px right edge. A width of 100 gives a 91px caption cell. The caption is
	   * HTML-escaped and clipped by its div.
	   */
	  private void renderColumn(StringBuffer sb,ColumnDefinition column,int position) {
	    
	    String imagePath=WLSession.getPaths().getControlsImagePath();
	    
	    sb.append("     <td width=\"4\" height=\"18\" class=\"Controls_GridHeaderLeft\"   id=\"Controls.Grid." + _name + ".Header.Left.Col" + position + "\" ><img width=\"4\"  height=\"18\" src=\"" + imagePath + "void.gif\" /></td> \n");
	    sb.append("     <td width=\"" + (column.getWidth()-9) + "\" height=\"18\" class=\"Controls_GridHeaderMiddle\"   id=\"Controls.Grid." + _name + ".Header.Middle.Col" + position + "\" ><div style=\"overflow:hidden;height:18px;width:" + (column.getWidth()-9) + "px;\" >" + HTMLUtil.toHTML(column.getCaption()) + "</div></td> \n");  
	    sb.append("     <td width=\"4\" height=\"18\" class=\"Controls_GridHeaderRight\"   id=\"Controls.Grid." + _name + ".Header.Right.Col" + position + "\" ><img width=\"4\"  height=\"18\" src=\"" + imagePath + "void.gif\" /></td> \n");
	    
	  }
	  
	  private void renderJavaScriptColumns(StringBuffer sb) {
	    int i ;
	    ColumnDefinition columnDefinition ;

	    // Emits one addColumn call per definition, in list order. Each call passes the caption as
	    // a JavaScript literal from JavaScriptUtil, the width, the align enum name and the image
	    // flag.
	    for (i=0;i<_columnDefinitions.size();i++) {
	      
	      columnDefinition=_columnDefinitions.getColumnDefinition(i);

	      sb.append(" 	" + _name + ".addColumn(" + JavaScriptUtil.primitiveObjectToString(columnDefinition.getCaption()) + "," + columnDefinition.getWidth() +",\"" + columnDefinition.getAlign().toString() + "\"," + columnDefinition.isIsImage() +"); \n");
	    }
	    
	  }
	    
	  /**
	   * Prints style rules for the classes used in toHTML's markup. Image classes select a region
	   * of the single Grid.gif sprite through background-position. Exceptions other than
	   * RuntimeException are wrapped in RuntimeException.
	   */
	  @Override
	  public void renderCSS(PrintWriter out) {
		  
		  String imagePath ;
		  
		  try {
		  
		   // Uses the same image path lookup as toHTML, so sprite URLs and spacer URLs resolve
		   // from one folder.
		   imagePath=WLSession.getPaths().getControlsImagePath();
	  
	    out.println(" table.Controls_GridAll { ");
	    out.println("   font-family: Verdana, Arial, Helvetica, sans-serif; ");
	    out.println("   border-collapse:collapse;  ");
	    out.println("   cursor:default;     ");
	    out.println(" } ");

	    out.println(" td.Controls_GridHeader  { ");
	    out.println("   border:1px solid #646464;	 ");
	    out.println(" } ");

	    out.println(" table.Controls_GridHeader  { ");
	    out.println(" 	 ");
	    out.println(" } ");

	    out.println(" td.Controls_GridHeaderTopLeft  { ");
	    out.println("   background-image:url(" + imagePath + "Grid.gif); ");
	    out.println("   background-repeat: no-repeat; ");
	    out.println("   background-position: 0px 0px; ");
	    out.println("   border-right:1px solid #646464;      ");
	    out.println(" } ");

	    out.println(" td.Controls_GridHeaderTopRight { ");
	    out.println("   background-image:url(" + imagePath + "Grid.gif); ");
	    out.println("   background-position: 0px -72px; ");
	    out.println("   background-repeat: no-repeat; ");
	    out.println(" } ");

	    out.println("  ");
	    out.println(" td.Controls_GridHeaderLeft  { ");
	    out.println("   background-image:url(" + imagePath + "Grid.gif); ");
	    out.println("   background-position: 0px -18px; ");
	    out.println("   background-repeat: no-repeat;  ");
	    out.println(" } ");

	    out.println(" td.Controls_GridHeaderMiddle  {  ");
	    out.println("   font-size: 12px; ");
	    out.println("   background-image:url(" + imagePath + "Grid.gif); ");
	    out.println("   background-position: 0px -36px; ");
	    out.println("   background-repeat: repeat-x; ");
	    out.println("   text-align:center; ");
	    out.println(" } ");

	    out.println(" td.Controls_GridHeaderRight  { ");
	    out.println("   background-image:url(" + imagePath + "Grid.gif); ");
	    out.println("   background-position: 0px -54px; ");
	    out.println("   background-repeat: no-repeat;  ");
	    out.println("   border-right:1px solid #646464; ");
	    out.println(" } ");

	    // The data div scrolls because toHTML gives it a fixed width and height.
	    out.println(" td.Controls_GridData  { ");
	    out.println("   border:1px solid #646464;	 ");
	    out.println("   background-color:#FFFFFF;	 ");
	    out.println(" } ");

	    out.println(" div.Controls_GridData { ");
	    out.println("   overflow:auto;   ");
	    out.println(" } ");

	    out.println(" table.Controls_GridData { ");
	    out.println("   background-color:#FFFFFF;	 ");
	    out.println("   border-collapse:collapse;");
	    out.println(" } ");

	    out.println("  ");
	    // Left marker cell of each row; selected rows override its background-position inline.
	    out.println(" td.Controls_GridRowLeft { ");
	    out.println("   background-image:url(" + imagePath + "Grid.gif); ");
	    out.println("   background-position: 0px -90px; ");
	    out.println("   background-repeat: no-repeat; ");
	    out.println("   cursor:pointer; ");
	    out.println("   border-bottom:1px solid #646464; ");
	    out.println("   border-right:1px solid #646464; ");
	    out.println(" } ");

	    out.println("  ");
	    out.println(" td.Controls_GridRow { ");
	    out.println("   font-size: 12px; ");
	    out.println("   cursor:pointer; ");
	    out.println("   border-bottom:1px solid #F4F7FC;  ");
	    out.println("   border-right:1px solid #F4F7FC; ");
	    out.println(" } ");

	    //estilos relacionados al bottom del grid
	    out.println(" table.Control_GridBottom { ");
	    out.println("   font-size: 12px; ");
	    out.println(" } ");

	    out.println(" tr.Control_GridBottom { ");
	    out.println(" } ");

	    // Pagination button icons; each class selects its own offset in Grid.gif.
	    out.println(" img.Control_Grid_Pag_First { ");
	    out.println("   background-image:url(" + imagePath + "Grid.gif); ");
	    out.println("   background-position: 0px -238px; ");
	    out.println("   background-repeat: no-repeat; ");
	    out.println("   cursor:pointer; ");
	    out.println(" } ");

	    out.println(" img.Control_Grid_Pag_Previous { ");
	    out.println("   background-image:url(" + imagePath + "Grid.gif); ");
	    out.println("   background-position: 0px -212px; ");
	    out.println("   background-repeat: no-repeat; ");
	    out.println("   cursor:pointer; ");
	    out.println(" } ");

	    out.println(" img.Control_Grid_Pag_Next { ");
	    out.println("   background-image:url(" + imagePath + "Grid.gif); ");
	    out.println("   background-position: 0px -199px; ");
	    out.println("   background-repeat: no-repeat; ");
	    out.println("   cursor:pointer; ");
	    out.println(" } ");

	    out.println(" img.Control_Grid_Pag_Last { ");
	    out.println("   background-image:url(" + imagePath + "Grid.gif); ");
	    out.println("   background-position: 0px -225px; ");
	    out.println("   background-repeat: no-repeat; ");
	    out.println("   cursor:pointer; ");
	    out.println(" } ");

	    // The _Over classes take other offsets of the same sprite for the same four buttons.
	    out.println(" img.Control_Grid_Pag_First_Over { ");
	    out.println("   background-image:url(" + imagePath + "Grid.gif); ");
	    out.println("   background-position: 0px -186px; ");
	    out.println("   background-repeat: no-repeat; ");
	    out.println("   cursor:pointer; ");
	    out.println(" } ");

	    out.println(" img.Control_Grid_Pag_Previous_Over { ");
	    out.println("   background-image:url(" + imagePath + "Grid.gif); ");
	    out.println("   background-position: 0px -160px; ");
	    out.println("   background-repeat: no-repeat; ");
	    out.println("   cursor:pointer; ");
	    out.println(" } ");

	    out.println(" img.Control_Grid_Pag_Next_Over { ");
	    out.println("   background-image:url(" + imagePath + "Grid.gif); ");
	    out.println("   background-position: 0px -147px; ");
	    out.println("   background-repeat: no-repeat; ");
	    out.println("   cursor:pointer; ");
	    out.println(" } ");

	    out.println(" img.Control_Grid_Pag_Last_Over { ");
	    out.println("   background-image:url(" + imagePath + "Grid.gif); ");
	    out.println("   background-position: 0px -173px; ");
	    out.println("   background-repeat: no-repeat; ");
	    out.println("   cursor:pointer; ");
	    out.println(" } ");

	    out.println("  ");
	    
		  }
		  catch(RuntimeException rex) {
			  throw rex;
		  }
		  catch(Exception ex) {
			  throw new RuntimeException(ex);
		  }
	  }
	  
	  /**
	   * Copies the Grid.js resource from this package's javascript folder to the output, decoding
	   * it as ISO-8859-1. The path is built from the package name, giving
	   * org/norrodor/weblayer/controls/javascript/Grid.js, and the class loader of Controls looks
	   * it up. Failures other than RuntimeException are wrapped in RuntimeException.
	   */
	  @Override
	  public void renderJavaScript(PrintWriter out) {
		  
		  InputStream is ;
		  String path ;
		  String fullPathGlobasJS ;
		  ClassLoader cl ;
		  
		  
		  try {
			  
			  path=Grid.class.getPackage().getName().replace(".", "/");
			  
		      fullPathGlobasJS = path + "/javascript/Grid.js";
		      
		      cl=Controls.class.getClassLoader();
		      if ( cl==null ) {
		        ClassLoader.getSystemResourceAsStream(fullPathGlobasJS) ;
		      }
		      
		      is = cl.getResourceAsStream(fullPathGlobasJS);
		      StreamUtil.copy(new InputStreamReader(is,"ISO-8859-1"), out);
		      is.close();
			  
		  }
		  catch(RuntimeException rex) {
			  throw rex;
		  }
		  catch(Exception ex) {
			  throw new RuntimeException(ex);
		  }
		
	  }
	   
	  /**
	   * gets background image's url
	   * 
	   */
	  public String getUrlBackgroundImage() {
	    return  _urlBackgroundImage ;
	  }
	  
	  /**
	   * A null URL leaves the data area without a background image.
	   */
	  public void setUrlBackgroundImage(String urlBackgroundImage) {
	    _urlBackgroundImage=urlBackgroundImage ;
	  }
	  
	  public boolean isPageable() {
	    return _pageable ;  
	  }
	  
	  /**
	   * toHTML overrides this and sets it to true whenever the record set is pageable.
	   */
	  public void setPageable(boolean pageable) {
	    _pageable = pageable ;  
	  }

	  
}
