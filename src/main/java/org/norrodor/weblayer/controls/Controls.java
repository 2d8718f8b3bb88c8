/*
 * Acts as the registry and factory for the web controls of this package. The constructor registers
 * one template instance of each control type. renderCSS and renderJavaScript then walk that list
 * in registration order, letting each control write its stylesheet or script into the response
 * given to setHttpServletResponse, which must be called first. The create methods build configured
 * control instances. createEmptyGenericDataField picks the control class from the data dictionary
 * definition of a table.column name. Images and the global stylesheet are loaded from the
 * classpath under this package's directory.
 */
package org.norrodor.weblayer.controls;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.norrodor.businesslayer.BLSession;
import org.norrodor.businesslayer.dictionary.DefColumn;
import org.norrodor.businesslayer.dictionary.DefTable;
import org.norrodor.common.StringUtil;
import org.norrodor.datalayer.DataType;
import org.norrodor.datalayer.MetaType;
import org.norrodor.datalayer.RecordSet;

public class Controls
{
	/**
	 * Response that both render methods write to; it stays null until setHttpServletResponse is
	 * called, and neither render method checks it.
	 */
	HttpServletResponse _response;
	
	/**
	 * Template controls whose CSS and JavaScript are emitted; list order is the order in which
	 * their output appears in the generated stylesheet and script.
	 */
	private List<Control> controls=new ArrayList<Control>();
	
	//------------------------------------------------------------
	public Controls()
	{
		//Se asignan los controles
		registerControl(new Button());
		registerControl(new Caption());
		// Field is built with its package-private no-argument constructor, so this instance has no
		// name or column and serves only to render the shared CSS and script.
		registerControl(new Field());
		registerControl(new MultiField());
		registerControl(new CheckField());
		registerControl(new Frame());
		registerControl(new Grid());
		registerControl(new LateralMenu());
		registerControl(new MenuBar());
		registerControl(new ToolBar());
		registerControl(new PopupMenu());
		registerControl(new Tree());
		registerControl(new TextAreaField());
		registerControl(new TabbedPane());
		registerControl(new ImageField());
	}
	
	//------------------------------------------------------------
	public void setHttpServletResponse(HttpServletResponse response)
	{
		this._response=response;
	}
	
	//------------------------------------------------------------
	public final void registerControl(Control control)
	{
		// Duplicates are not filtered: registering the same control twice writes its CSS and
		// script twice.
		controls.add(control);
	}
	
	//------------------------------------------------------------
	public InputStream getImage(String imageName)
	{
		//Calculamos la ruta del paquete
		String path=Controls.class.getPackage().getName().replace(".","/");
		// The resource name is relative to the classpath root, e.g. an image named x.gif becomes
		// org/norrodor/weblayer/controls/img/x.gif.
		String fullPathImage=path+"/img/"+imageName;
		//Obtenemos el classloader
		ClassLoader cl = Controls.class.getClassLoader();
        // A null class loader means the class came from the bootstrap loader, so the lookup falls
        // back to the system class loader.
        if (cl == null)
        {
        	return ClassLoader.getSystemResourceAsStream(fullPathImage);
        }
        else
        {
        	// Returns null when no such resource exists; otherwise the caller receives an open
        	// stream and must close it.
        	return cl.getResourceAsStream(fullPathImage);
        }
	}
	
	//------------------------------------------------------------
	public void renderCSS()
	{
		try
		{
			// Content type and encoding are set before getWriter, because a writer obtained
			// earlier would keep the container's default encoding.
			_response.setContentType("text/css");
			_response.setCharacterEncoding("UTF-8");
			PrintWriter printWriter=_response.getWriter();
			
			//Copiamos el CSS global
			renderCSSFile(printWriter,"reset.css");
		
			//Pedimos a lo controles que dejen su CSS
			for (Control control:controls)
			{
				// Runs after reset.css has been copied, so each control's rules come later in the
				// sheet and, at equal specificity, override the reset.
				control.renderCSS(printWriter);
			}
		}
		catch(RuntimeException rex)
		{
			// Unchecked exceptions pass through unchanged, and only checked ones, such as an
			// IOException from getWriter, are wrapped below, so callers never have to declare
			// checked exceptions.
			throw rex;
		}
		catch(Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}
	
	//------------------------------------------------------------
	public void renderJavaScript()
	{
		try
		{
			_response.setContentType("text/javascript");
			_response.setCharacterEncoding("UTF-8");
			PrintWriter printWriter=_response.getWriter();
				
			//Pedimos a lo controles que dejen su JavaScript
			for (Control control:controls)
			{
				// Each registered control appends its script to the same writer in registration
				// order, producing one combined script response.
				control.renderJavaScript(printWriter);
			}
			
		}
		catch(RuntimeException rex)
		{
			throw rex;
		}
		catch(Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}
	
	//------------------------------------------------------------
	private void renderCSSFile(PrintWriter out,String fileName)
	{
		try
		{
			//Calculamos la ruta del paquete
			String path=Controls.class.getPackage().getName().replace(".","/");
			// Stylesheets live under the css folder of this package, e.g. reset.css resolves to
			// org/norrodor/weblayer/controls/css/reset.css.
			String fullPathGlobasCSS=path+"/css/"+fileName;
			//Obtenemos el classloader
			ClassLoader cl = Controls.class.getClassLoader();
	        InputStream is;
	        if (cl == null)
	        {
	        	is=ClassLoader.getSystemResourceAsStream(fullPathGlobasCSS);
	        }
	        else
	        {
	        	is=cl.getResourceAsStream(fullPathGlobasCSS);
	        }
	        // The file is decoded as ISO-8859-1 and re-encoded by the writer with the response
	        // encoding, which renderCSS sets to UTF-8 before calling this method.
	        BufferedReader br=new BufferedReader(new InputStreamReader(is,"ISO-8859-1"));
	        String line;
	        while ((line=br.readLine())!=null)
	       	{
	        	// Copies line by line, so each line ends with the writer's println separator.
	        	out.println(line);
	        }
	        br.close();
		}
		catch(RuntimeException rex)
		{
			throw rex;
		}
		catch(Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}
	
	
	//------------------------------------------------------------
	public Button createButton(String name,String caption)
	{
		return new Button(name,caption);
	}
	//------------------------------------------------------------
	public Frame createFrame(String name,String caption,int width,int height)
	{
		return new Frame(name,caption,width,height);
	}
	//------------------------------------------------------------
	public LateralMenu createLateralMenu(String name,String caption,int width)
	{
		return new LateralMenu(name,caption,width);
	}
	//------------------------------------------------------------
	public MenuBar createMenuBar(String name)
	{
		return new MenuBar(name);
	}
	//------------------------------------------------------------
	public ToolBar createToolBar(String name)
	{
		return new ToolBar(name);
	}
	
	//------------------------------------------------------------
	public Caption createCaption(String name,String fieldName)
	{
		return new Caption(name,fieldName);
	}
	
	//------------------------------------------------------------
	public Caption createCaption(String name)
	{
		return new Caption(name);
	}
	/**
	 * Genera un control sin valor, del tipo adecuado segun el tipo
	 * de datos del campo
	 * 
	 * @param name
	 * @param fieldName, de la forma tabla.campo
	 * @param width, ancho del campo
	 * @param height, altura para los controles que la precisan
	 * 	(p.ej. multiValue)
	 * @return
	 */
	public GenericField createEmptyGenericDataField(String name,String fieldName,int width,int height)
   	{
   		GenericField control=null;
   		List<String> fieldParts=new ArrayList<String>();
	    StringUtil.getCollectionFromString(fieldParts, fieldName, ".");

   		// The name must split on the dot into exactly two parts, table then column, as in
   		// tabla.campo; anything else is rejected before the dictionary is read.
   		if(fieldParts.size()!=2)
   			throw new RuntimeException("El nombre del campo no es v\u00e1lido:"+fieldName);
		
   		// Table and column are looked up in the session's data dictionary; an unknown name at
   		// either step raises a RuntimeException that quotes the full field name.
   		DefTable defTable=BLSession.getDictionary().getDefTables().getDefTable(fieldParts.get(0));
   		if(defTable==null)
   			throw new RuntimeException("No existe el nombre de tabla:"+fieldName);
		
   		DefColumn _defColumn = defTable.getDefColumns().getDefColumn(fieldParts.get(1));
   		if(_defColumn==null)
    		throw new RuntimeException("No existe el nombre de campo:"+fieldName);
   		// The checks run in this order, so a multivalue column becomes a MultiField whatever its
   		// data type. Otherwise a BOOLEAN meta type gives a CheckField, CLOB a TextAreaField, BLOB
   		// an ImageField with a null nullImage, and any other type a Field.
   		if(_defColumn.isMultivalue())
   			control=createEmptyMultiField(name, fieldName, width, height);
   		else if (_defColumn.getDataType().getMetaType()==MetaType.BOOLEAN)
   			control=createEmptyCheckField(name, fieldName);
   		else if (_defColumn.getDataType()==DataType.DT_CLOB)
   			control=createEmptyTextAreaField(name, fieldName, width, height);
   		else if (_defColumn.getDataType()==DataType.DT_BLOB)
   			control=createEmptyImageField(name, fieldName, width, height);
   		else 
   			control=createEmptyField(name, fieldName, width, height);
   		
   		return control;
   	}
	
	//------------------------------------------------------------
	public Field createField(String name,String fieldName,Object value)
	{
		// Widths of 0 make Field.toHTML derive the input size from the column definition and leave
		// the description width unconstrained.
		return new Field(name,fieldName,value,0,0);
	}
	
	//------------------------------------------------------------
	public Field createField(String name,String fieldName,Object value,int valueWidth)
	{
		return new Field(name,fieldName,value,valueWidth,0);
	}
	
	//------------------------------------------------------------
	public Field createEmptyField(String name,String fieldName)
	{
		return new Field(name,fieldName,null,0,0);
	}
	
	//------------------------------------------------------------
	public Field createEmptyField(String name,String fieldName,int valueWidth)
	{
		return new Field(name,fieldName,null,valueWidth,0);
	}
	
	/**
	 * Crea un campo sin valor
	 * 
	 * @param name
	 * @param fieldName
	 * @param valueWidth
	 * @param descriptionWidth
	 * @return
	 */
	public Field createEmptyField(String name,String fieldName,int valueWidth, int descriptionWidth)
	{
		return new Field(name,fieldName,null,valueWidth, descriptionWidth);
	}
	
	//------------------------------------------------------------
	public MultiField createEmptyMultiField(String name,String fieldName,int width, int height)
	{
		return new MultiField(name,fieldName,width, height);
	}
	
	//------------------------------------------------------------
	public CheckField createEmptyCheckField(String name,String fieldName)
    {
        return new CheckField(name,fieldName,null);
    }

    public CheckField createEmptyCheckField(String name,String fieldName, String caption)
    {
        return new CheckField(name,fieldName,caption);
    }

    public TextAreaField createEmptyTextAreaField(String name,String fieldName, int width, int height)
    {
        return new TextAreaField(name,fieldName,width, height);
    }

	//------------------------------------------------------------
	public ImageField createEmptyImageField(String name,String fieldName,int width, int height, URL nullImage)
	{
		return new ImageField(name,fieldName,width, height, nullImage);
	}
	
	//------------------------------------------------------------
	public ImageField createEmptyImageField(String name,String fieldName,int width, int height)
	{
		// Same as the five-argument overload with a null nullImage URL.
		return new ImageField(name,fieldName,width, height, null);
	}
	
	//------------------------------------------------------------
	public Tree createTree(String name, int width, int height)
	{
		return new Tree(name,width, height);
	}
	
	//------------------------------------------------------------
	@Deprecated
	public Grid createGrid(String name, RecordSet recordSet, int numPrimaryKeys,boolean showPrimaryKeys, int height)
	{
		// Unlike the other createGrid overload, this one passes a showPrimaryKeys flag through to
		// Grid.
		return new Grid(name,recordSet,numPrimaryKeys,showPrimaryKeys, height);
	}
	
	/**
	 * Para crear un Grid
	 * 
	 * @param name, nombre del control
	 * @param recordSet, recordset con datos con que se rellena
	 * @param numPrimaryKeys, número de columnas que forman la clave
	 * @param height, altura
	 * @return
	 */
	public Grid createGrid(String name, RecordSet recordSet, int numPrimaryKeys, int height)
	{
		return new Grid(name,recordSet,numPrimaryKeys, height);
	}
	
	public TabbedPane createTabbedPane(String name, int width,int height)
	{
		return new TabbedPane(name, width, height);
	}
}
