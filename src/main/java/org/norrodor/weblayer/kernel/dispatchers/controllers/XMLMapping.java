/*
 * Converts Java values to and from a DOM tree. toXML walks an object recursively, writing a TIPO
 * element for nulls, scalars and enums and an OBJETO element for record sets, lists, maps and
 * beans; toObject reads those elements back. Both directions share the tag and attribute name
 * constants. Both also consult the session dictionary of XML mappings, which decides the name
 * written for lists and maps and which classes toObject may instantiate. Record sets can be
 * written but not read back, and enums are written as ordinals.
 */
package org.norrodor.weblayer.kernel.dispatchers.controllers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.norrodor.common.BeanUtil;
import org.norrodor.common.BeanUtil.BeanProperty;
import org.norrodor.common.StringUtil;
import org.norrodor.common.XMLUtil;
import org.norrodor.datalayer.Blob;
import org.norrodor.datalayer.Clob;
import org.norrodor.datalayer.DLConvert;
import org.norrodor.datalayer.DataType;
import org.norrodor.datalayer.MetaType;
import org.norrodor.datalayer.PageableRecordSet;
import org.norrodor.datalayer.RecordSet;
import org.norrodor.weblayer.WLSession;
import org.norrodor.weblayer.dictionary.DefXMLMapping;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * La siguiente tabla muestra el mapeo entre el bean y XML:
 * <table BORDER="1" CELLSPACING="0" CELLPADDING="3" ALIGN="CENTER">
 * <tr><td align="CENTER">Bean Java</td><td align="CENTER">XML</td></tr>
 * <tr><td>*Blob</td><td><code>&lt;TIPO datatype="DataType"&gt;&lt;![CDATA[valor]]&gt;&lt;/TIPO&gt;</code></td></tr>
 * <tr><td>*Clob</td><td><code>&lt;TIPO datatype="DataType"&gt;&lt;![CDATA[valor]]&gt;&lt;/TIPO&gt;</code></td></tr>
 * <tr><td>Tipos primitivos y clases especiales (String, Date, etc)</td>
 * <td><code>&lt;TIPO datatype="DataType"&gt;valor&lt;/TIPO&gt;</code></td></tr>
 * <tr><td><code>List(Array,Vector,etc)</code></td>
 * <td><code><pre>&lt;OBJETO name="List"&gt;
 *     &lt;VALUE&gt;&lt;TIPO&gt;value&lt;/TIPO&gt;&lt;/VALUE&gt;
 *     &lt;VALUE&gt;&lt;TIPO&gt;value&lt;/TIPO&gt;&lt;/VALUE&gt;
 *   &lt;/OBJETO&gt;
 * </pre></code></td></tr>
 *  <tr><td><code>Map(LinkedHashMap ...)</code></td>
 * <td><code><pre>&lt;OBJETO name="Map"&gt;
 *     &lt;KEY&gt;&lt;TIPO&gt;key&lt;/TIPO&gt;&lt;/KEY&gt;&lt;VALUE&gt;&lt;TIPO&gt;value&lt;/TIPO&gt;&lt;/VALUE&gt;
 *   &lt;KEY&gt;&lt;TIPO&gt;key&lt;/TIPO&gt;&lt;/KEY&gt;&lt;VALUE&gt;&lt;TIPO&gt;value&lt;/TIPO&gt;&lt;/VALUE&gt;
 *   &lt;/OBJETO&gt;
 * </pre></code></td></tr>
 * <tr><td><code>Bean Java</code></td>
 * <td><code><pre>
 * &lt;OBJETO name="ClassName" fqcn="paquete.ClassName"&gt;
 *   &lt;PROPIEDAD name="nombrePropiedad"&gt;&lt;TIPO&gt;valor&lt;/TIPO&gt;&lt;/PROPIEDAD&gt;
 *   &lt;PROPIEDAD name="nombrePropiedad"&gt;&lt;TIPO&gt;valor&lt;/TIPO&gt;&lt;/PROPIEDAD&gt;
 * &lt;/OBJETO&gt;</pre></code></td></tr>
 * <tr><td><code>RecordSet</code></td>
 * <td><code><pre>
 * &lt;OBJETO name="RecordSet"&gt;
 *   &lt;COLUMNS&gt;
 *      &lt;COLUMN datatype="DataType" name="name"&gt;&lt;/COLUMN&gt;
 *      &lt;COLUMN datatype="DataType" name="name"&gt;&lt;/COLUMN&gt;
 *   &lt;/COLUMNS&gt;
 *
 *   &lt;ROWS&gt;
 *      &lt;ROW&gt;
 *         &lt;VALUE&gt;value&lt;/VALUE&gt;
 *         &lt;VALUE&gt;value&lt;/VALUE&gt;
 *      &lt;/ROW&gt;
 *      &lt;ROW&gt;
 *         &lt;VALUE&gt;value&lt;/VALUE&gt;
 *         &lt;VALUE&gt;value&lt;/VALUE&gt;
 *      &lt;/ROW&gt;
 *   &lt;/ROWS&gt;
 *
 * &lt;/OBJETO&gt;</pre></code></td></tr>
 * <tr><td><code>PageableRecordSet</code></td>
 * <td><code><pre>
 * &lt;OBJETO name="PageableRecordSet" numpages="n" pagesize="n" prstid="id"&gt;
 *   &lt;COLUMNS&gt;
 *      &lt;COLUMN datatype="DataType" name="name"&gt;&lt;/COLUMN&gt;
 *      &lt;COLUMN datatype="DataType" name="name"&gt;&lt;/COLUMN&gt;
 *   &lt;/COLUMNS&gt;
 *
 *   &lt;ROWS&gt;
 *      &lt;ROW&gt;
 *         &lt;VALUE&gt;value&lt;/VALUE&gt;
 *         &lt;VALUE&gt;value&lt;/VALUE&gt;
 *      &lt;/ROW&gt;
 *      &lt;ROW&gt;
 *         &lt;VALUE&gt;value&lt;/VALUE&gt;
 *         &lt;VALUE&gt;value&lt;/VALUE&gt;
 *      &lt;/ROW&gt;
 *   &lt;/ROWS&gt;
 *
 * &lt;/OBJETO&gt;</pre></code></td></tr>

 * </table><br>
 * * Clob y Blob se pasan siempre a String.
 */
public class XMLMapping {

  /**
   * Only this tag name is final; the other names below are public mutable statics, and reassigning
   * one changes both what toXML writes and what toObject accepts.
   */
  public static final String TYPE_TAG_NAME = "TIPO";
  public static String OBJECT_TAG_NAME = "OBJETO";
  public static String PROPERTY_TAG_NAME = "PROPIEDAD";
  public static String KEY_TAG_NAME = "KEY";
  public static String VALUE_TAG_NAME = "VALUE";
  public static String NAME_ATTRIBUTE_NAME = "name";
  public static String FQCN_ATTRIBUTE_NAME = "fqcn";
  public static String DATATYPE_ATTRIBUTE_NAME = "datatype";
  /**
   * Marks a TIPO element that stands for null; toObject treats the element as null only when this
   * attribute's value is "1".
   */
  public static String ISNULL_ATTRIBUTE_NAME = "isnull";

  public static String RST_COLUMNS_TAG_NAME = "COLUMNS";
  public static String RST_COLUMN_TAG_NAME = "COLUMN";
  public static String RST_COLUMN_DATATYPE_ATTRIBUTE_NAME = "datatype";
  public static String RST_COLUMN_NAME_ATTRIBUTE_NAME = "name";
  public static String RST_ROWS_TAG_NAME = "ROWS";
  public static String RST_ROW_TAG_NAME = "ROW";
  public static String RST_VALUE_TAG_NAME = "VALUE";
  public static String PRST_PAGE_SIZE_ATTRIBUTE_NAME = "pagesize";
  public static String PRST_NUM_PAGES_ATTRIBUTE_NAME = "numpages";
  public static String PRST_ID_ATTRIBUTE_NAME = "prstid";
  
  /**
   * Recursively builds one element for obj, created in doc but not appended to it, so the caller
   * attaches the result. Branch order matters: null first, then scalar types, then
   * PageableRecordSet before RecordSet so a pageable set gets its paging attributes, then List,
   * Map and enum, and finally any other object is treated as a bean.
   */
  public static Element toXML(Document doc,Object obj) {
    Element result=null;
    if (obj==null) {
      result=doc.createElement(TYPE_TAG_NAME);
      // No datatype attribute is written for null; the isnull flag alone carries the value.
      result.setAttribute(ISNULL_ATTRIBUTE_NAME, DLConvert.getISOStringFromObject(true, DataType.DT_BOOLEAN));
    } else if (Boolean.class.isAssignableFrom(obj.getClass()) ||
        Byte.class.isAssignableFrom(obj.getClass()) ||
        Integer.class.isAssignableFrom(obj.getClass()) ||
        Long.class.isAssignableFrom(obj.getClass()) ||
        Float.class.isAssignableFrom(obj.getClass()) ||
        Double.class.isAssignableFrom(obj.getClass()) ||
        String.class.isAssignableFrom(obj.getClass()) ||
        Date.class.isAssignableFrom(obj.getClass()) ||
        BigDecimal.class.isAssignableFrom(obj.getClass()) ||
        Clob.class.isAssignableFrom(obj.getClass()) ||
        Blob.class.isAssignableFrom(obj.getClass())) {
      // The DataType is derived from the runtime class, and its ordinal becomes the datatype
      // attribute so toObject can convert the text back with the same type.
      DataType dataType=DataType.toDataTypeFromJavaType(obj.getClass());
      result=doc.createElement(TYPE_TAG_NAME);
      Text value;
      // Types whose meta type is LOB go into a CDATA section so their string form is kept as raw
      // character data; all other types become an ordinary text node.
      if (dataType.getMetaType()!=MetaType.LOB) value=doc.createTextNode(DLConvert.getISOStringFromObject(obj, dataType));
      else value=doc.createCDATASection(DLConvert.getISOStringFromObject(obj, dataType));
      result.appendChild(value);
      // The datatype is stored as its enum ordinal, so reordering the DataType constants changes
      // the meaning of XML already produced.
      result.setAttribute(DATATYPE_ATTRIBUTE_NAME,DLConvert.getISOStringFromObject(dataType.ordinal(), DataType.DT_INT));
    } else if (PageableRecordSet.class.isAssignableFrom(obj.getClass())) {
      PageableRecordSet rst=(PageableRecordSet)obj;
      result=doc.createElement(OBJECT_TAG_NAME);
      result.setAttribute(NAME_ATTRIBUTE_NAME, "PageableRecordSet");
      result.setAttribute(PRST_NUM_PAGES_ATTRIBUTE_NAME, DLConvert.getISOStringFromObject(rst.getNumPages(), DataType.DT_INT));
      result.setAttribute(PRST_PAGE_SIZE_ATTRIBUTE_NAME, DLConvert.getISOStringFromObject(rst.getPageSize(), DataType.DT_INT));
      result.setAttribute(PRST_ID_ATTRIBUTE_NAME, DLConvert.getISOStringFromObject(rst.getUID(), DataType.DT_STRING));
      Element columns=doc.createElement(RST_COLUMNS_TAG_NAME);
      result.appendChild(columns);
      // Column names and datatype ordinals are written once, in column index order; each ROW's
      // VALUE children follow the same order and carry no name or type of their own.
      for (int i=0;i<rst.getColumnCount();i++) {
        Element column=doc.createElement(RST_COLUMN_TAG_NAME);
        column.setAttribute(RST_COLUMN_NAME_ATTRIBUTE_NAME, rst.getColumnName(i));
        column.setAttribute(RST_COLUMN_DATATYPE_ATTRIBUTE_NAME, DLConvert.getISOStringFromObject(rst.getDataType(i).ordinal(), DataType.DT_INT));
        columns.appendChild(column);
      }
      Element rows=doc.createElement(RST_ROWS_TAG_NAME);
      result.appendChild(rows);
      int numRows=0;
      // Reads from wherever the cursor currently is and emits at most getPageSize rows; the record
      // set is not closed in this branch.
      while (rst.next() && numRows<rst.getPageSize()) {
        Element row=doc.createElement(RST_ROW_TAG_NAME);
        for (int i=0;i<rst.getColumnCount();i++) {
          Element value=doc.createElement(RST_VALUE_TAG_NAME);
          // The column's datatype, not the value's class, decides how each cell is formatted.
          Text valueText=doc.createTextNode(DLConvert.getISOStringFromObject(rst.getObject(i),rst.getDataType(i)));
          value.appendChild(valueText);
          row.appendChild(value);
        }
        rows.appendChild(row);
        numRows++;
      }
    } else if (RecordSet.class.isAssignableFrom(obj.getClass())) {
      RecordSet rst=(RecordSet)obj;
      result=doc.createElement(OBJECT_TAG_NAME);
      result.setAttribute(NAME_ATTRIBUTE_NAME, "RecordSet");
      Element columns=doc.createElement(RST_COLUMNS_TAG_NAME);
      result.appendChild(columns);
      for (int i=0;i<rst.getColumnCount();i++) {
        Element column=doc.createElement(RST_COLUMN_TAG_NAME);
        column.setAttribute(RST_COLUMN_NAME_ATTRIBUTE_NAME, rst.getColumnName(i));
        column.setAttribute(RST_COLUMN_DATATYPE_ATTRIBUTE_NAME, DLConvert.getISOStringFromObject(rst.getDataType(i).ordinal(), DataType.DT_INT));
        columns.appendChild(column);
      }
      Element rows=doc.createElement(RST_ROWS_TAG_NAME);
      result.appendChild(rows);
      // Every remaining row is written, then the record set is closed, so it cannot be read again
      // after serialization.
      while (rst.next()) {
        Element row=doc.createElement(RST_ROW_TAG_NAME);
        for (int i=0;i<rst.getColumnCount();i++) {
          Element value=doc.createElement(RST_VALUE_TAG_NAME);
          Text valueText=doc.createTextNode(DLConvert.getISOStringFromObject(rst.getObject(i),rst.getDataType(i)));
          value.appendChild(valueText);
          row.appendChild(value);
        }
        rows.appendChild(row);
      }
      rst.close();
    } else if (List.class.isAssignableFrom(obj.getClass())) {
      List list=(List)obj;
      result=doc.createElement(OBJECT_TAG_NAME);
      // Keeps the simple class name after the last dot, e.g. java.util.ArrayList gives ArrayList;
      // a class with no package keeps its full name because lastIndexOf returns -1 and substring
      // starts at 0.
      String javaScriptClassName=obj.getClass().getName().substring(obj.getClass().getName().lastIndexOf(".")+1);
      // The concrete name is written only if the dictionary maps it, so toObject can rebuild that
      // class; otherwise the generic name "List" makes it come back as an ArrayList.
      if (WLSession.getDictionary().getDefXMLMappings().getDefXMLMapping(javaScriptClassName)==null) javaScriptClassName="List";
      result.setAttribute(NAME_ATTRIBUTE_NAME, javaScriptClassName);
      // Items are wrapped in VALUE elements in list order; a null item becomes a TIPO element with
      // the isnull flag.
      for (int i=0;i<list.size();i++) {
        Element value=toXML(doc, list.get(i));
        if (value!=null) {
          Element valueElement=doc.createElement(VALUE_TAG_NAME);
          valueElement.appendChild(value);
          result.appendChild(valueElement);
        }
      }
    } else if (Map.class.isAssignableFrom(obj.getClass())) {
      Map map=(Map)obj;
      result=doc.createElement(OBJECT_TAG_NAME);
      String javaScriptClassName=obj.getClass().getName().substring(obj.getClass().getName().lastIndexOf(".")+1);
      if (WLSession.getDictionary().getDefXMLMappings().getDefXMLMapping(javaScriptClassName)==null) javaScriptClassName="Map";
      result.setAttribute(NAME_ATTRIBUTE_NAME, javaScriptClassName);
      // Each entry becomes a KEY element followed immediately by its VALUE element, and toObject
      // relies on that adjacency to pair them; entries follow the map's own iteration order.
      Iterator iterator=map.keySet().iterator();
      while (iterator.hasNext()) {
        Object key=iterator.next();
        Element keyValue=toXML(doc,key);
        Element value=toXML(doc, map.get(key));
        if (value!=null) {
          Element keyElement=doc.createElement(KEY_TAG_NAME);
          Element valueElement=doc.createElement(VALUE_TAG_NAME);
          keyElement.appendChild(keyValue);
          valueElement.appendChild(value);
          result.appendChild(keyElement);
          result.appendChild(valueElement);
        }
      }
    } else if (obj.getClass().isEnum()) {
      // Enums are written as their ordinal with datatype DT_INT and no class name, so reading one
      // back yields a number. toObject turns it into a constant only when it fills a bean property
      // of enum type.
      Enum e=(Enum)obj;
      DataType dataType=DataType.DT_INT;
      result=doc.createElement(TYPE_TAG_NAME);
      Text value=doc.createTextNode(DLConvert.getISOStringFromObject(e.ordinal(), dataType));
      result.appendChild(value);
      result.setAttribute(DATATYPE_ATTRIBUTE_NAME,DLConvert.getISOStringFromObject(dataType.ordinal(), DataType.DT_INT));
    } else {
      result=doc.createElement(OBJECT_TAG_NAME);
      List<String> fqcn=new ArrayList<String>();
      // Splits the fully qualified name on dots and keeps the last piece as the short name; the
      // full name also goes into the fqcn attribute for toObject.
      StringUtil.getCollectionFromString(fqcn,obj.getClass().getName(),".");
      String className=fqcn.get(fqcn.size()-1); 
      result.setAttribute(NAME_ATTRIBUTE_NAME, className);
      result.setAttribute(FQCN_ATTRIBUTE_NAME, obj.getClass().getName());
      Map<String,BeanProperty> beanProperties=BeanUtil.getBeanProperties(obj.getClass());
      Iterator iterator=beanProperties.values().iterator();
      while (iterator.hasNext()) {
        BeanProperty beanProperty=(BeanProperty)iterator.next();
        // Only readable properties are written, each recursing through toXML, so nested beans,
        // lists and maps become nested OBJETO elements. No visited objects are tracked, so the
        // object graph must be acyclic.
        if (beanProperty.isReadable()) {
          Element value=toXML(doc, beanProperty.getValue(obj));
          if (value!=null) {
            Element propertyElement=doc.createElement(PROPERTY_TAG_NAME);
            propertyElement.setAttribute(NAME_ATTRIBUTE_NAME,beanProperty.getName());
            propertyElement.appendChild(value);
            result.appendChild(propertyElement);
          }
        }
      }
    }
    return result;
  }

  /**
   * Reverses toXML for TIPO and OBJETO elements and throws for any other node name; it recurses
   * into children to rebuild lists, maps and beans.
   */
  public static Object toObject(Element element) {
    Object result=null;
    if (element.getNodeName().equals(XMLMapping.TYPE_TAG_NAME)) {
      // A null marker short-circuits. Otherwise the datatype ordinal is parsed back into a
      // DataType and the element text is converted; a missing datatype attribute gives an empty
      // string and makes parseInt throw NumberFormatException.
      if (element.getAttribute(XMLMapping.ISNULL_ATTRIBUTE_NAME.toLowerCase()).equals("1")) {
        result=null;
      } else result=DLConvert.getObjectFromISOString(XMLUtil.getValue(element), DataType.toDataTypeFromInt(Integer.parseInt(element.getAttribute(XMLMapping.DATATYPE_ATTRIBUTE_NAME.toLowerCase()))));
    } else if (element.getNodeName().equals(OBJECT_TAG_NAME)) {
      boolean isList=false;
      boolean isMap=false;
      String javaScriptClassName=element.getAttribute(NAME_ATTRIBUTE_NAME.toLowerCase());
      // The dictionary entry for the name attribute decides the concrete class. If the mapped
      // class is a List or Map, the element is read as one even when its name is not "List" or
      // "Map".
      DefXMLMapping defXMLMapping=WLSession.getDictionary().getDefXMLMappings().getDefXMLMapping(javaScriptClassName);
      if (defXMLMapping!=null) {
        Class clazz;
        try {
          clazz=Class.forName(defXMLMapping.getFQCN());
        } catch (Exception ex) {
          throw new RuntimeException("No existe la clase:"+defXMLMapping.getFQCN());
        }
        if (List.class.isAssignableFrom(clazz)) isList=true;
        if (Map.class.isAssignableFrom(clazz)) isMap=true;
      }
      // The nested ifs pair their elses from the innermost out: the list test wins first, then the
      // map test, then the two record set names throw, and anything else is read as a bean.
      if (!javaScriptClassName.equals("List") && !isList)
      if (!element.getAttribute(NAME_ATTRIBUTE_NAME.toLowerCase()).equals("Map") && !isMap)
      if (!element.getAttribute(NAME_ATTRIBUTE_NAME.toLowerCase()).equals("RecordSet"))
      if (!element.getAttribute(NAME_ATTRIBUTE_NAME.toLowerCase()).equals("PageableRecordSet")) {
        String fqcn;
        // Bean classes come only from the dictionary. Either the name attribute maps to an entry,
        // or the fqcn attribute must equal the FQCN of some entry; otherwise a RuntimeException is
        // raised before any class is loaded.
        if (defXMLMapping!=null) fqcn=defXMLMapping.getFQCN();
        else {
          //Sólo se instancian las clases del diccionario (DefXMLMappings)
          if (element.getAttribute(FQCN_ATTRIBUTE_NAME)==null || element.getAttribute(FQCN_ATTRIBUTE_NAME).trim().equals("")
              || WLSession.getDictionary().getDefXMLMappings().values().stream().noneMatch(mapping -> mapping.getFQCN().equals(element.getAttribute(FQCN_ATTRIBUTE_NAME))))
          throw new RuntimeException("No es posible obtener el FQCN del nombre de clase :"+javaScriptClassName);
          fqcn=element.getAttribute(FQCN_ATTRIBUTE_NAME);
        }
        try {
          // The class needs an accessible no-argument constructor; each reflective failure is
          // rethrown as a RuntimeException carrying the class name.
          result=Class.forName(fqcn).newInstance();
        } catch (ClassNotFoundException ex) {
            throw new RuntimeException("No existe la clase "+fqcn, ex);
        } catch (java.lang.InstantiationException ex) {
            throw new RuntimeException("No se ha podido acceder al constructor por defecto de la clase o esta es abstracta,interface,etc de la clase "+fqcn,ex);
        } catch (IllegalAccessException ex) {
          throw new RuntimeException("No se ha podido acceder al constructor por defecto de la clase "+fqcn,ex);
        }
        Map<String,BeanProperty> beanProperties=BeanUtil.getBeanProperties(result.getClass());
        // Walks the PROPIEDAD children in document order and converts each from its first child
        // element; a property named twice is set twice, and the later value remains.
        Element property=XMLUtil.getFirstChild(element,PROPERTY_TAG_NAME);
        while (property!=null) {
          BeanProperty beanProperty=beanProperties.get(property.getAttribute(NAME_ATTRIBUTE_NAME.toLowerCase()));
          Object value=toObject(XMLUtil.getFirstChild(property));
          // Each value is converted even for a non-writable property, but it is only assigned when
          // the property is writable.
          if (beanProperty.isWritable()) {
            // Enum properties receive an ordinal number from XML, e.g. 2 becomes the third
            // constant of the property's enum type; an ordinal outside the constants array throws
            // ArrayIndexOutOfBoundsException.
            if (value!=null && beanProperty.getType().isEnum()) value=beanProperty.getType().getEnumConstants()[((Number)value).intValue()];            
            beanProperty.setValue(result, value);
          }
          property=XMLUtil.getNextSibling(property, PROPERTY_TAG_NAME);
        }
      } else throw new RuntimeException("No se soporta obtener PageableRecordSets desde XML");
      else throw new RuntimeException("No se soporta obtener RecordSets desde XML");
      else {
        Map map;
        // A mapped map class is instantiated reflectively; without a mapping, a LinkedHashMap
        // keeps the XML's entry order.
        if (defXMLMapping!=null)  {
          try {
            map=(Map)Class.forName(defXMLMapping.getFQCN()).newInstance();
          } catch (Exception ex) {
            throw new RuntimeException("No existe la clase:"+defXMLMapping.getFQCN());
          }
        } else map=new LinkedHashMap();
        Element keyElement=XMLUtil.getFirstChild(element,KEY_TAG_NAME);
        while (keyElement!=null) {
          // The VALUE is taken as the element right after each KEY, and the next KEY as the
          // element after that VALUE, so pairs must strictly alternate; a repeated key replaces
          // the earlier entry.
          Element valueElement=XMLUtil.getNextSibling(keyElement);
          Object key=toObject(XMLUtil.getFirstChild(keyElement));
          Object value=toObject(XMLUtil.getFirstChild(valueElement));
          map.put(key, value);
          keyElement=XMLUtil.getNextSibling(valueElement);
        }
        result=map;
      }
      else {
        List list;
        // A mapped list class is instantiated reflectively; without a mapping, an ArrayList is
        // used.
        if (defXMLMapping!=null) {
          try {
            list=(List)Class.forName(defXMLMapping.getFQCN()).newInstance();
          } catch (Exception ex) {
           throw new RuntimeException("No existe la clase:"+defXMLMapping.getFQCN());
          }
        } else list=new ArrayList();
        // Items are read in document order, each from the first child of its VALUE element, so
        // list order survives the round trip, and a null marker adds a null item.
        Element valueElement=XMLUtil.getFirstChild(element,VALUE_TAG_NAME);
        while (valueElement!=null) {
          Object value=toObject(XMLUtil.getFirstChild(valueElement));
          list.add(value);
          valueElement=XMLUtil.getNextSibling(valueElement);
        }
        result=list;
      }
    } else throw new RuntimeException("El nombre del nodo no es válido para pasarlo de XML a objeto: "+element.getNodeName());
    return result;
  }

}
