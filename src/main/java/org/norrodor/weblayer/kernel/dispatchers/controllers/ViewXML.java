/*
 * Writes an XML DOM to the HTTP response as text/xml through a default Transformer. The object
 * holds either a whole Document or a single Element, set by one of its two constructors. render
 * serializes the document with its XML declaration, or the element without one.
 */
package org.norrodor.weblayer.kernel.dispatchers.controllers;

import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.norrodor.weblayer.View;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Esta clase es la View de las peticiones de los Contollers.
 * 
 */
public class ViewXML implements View
{
  /**
   * Each constructor sets only one of these two fields; render checks _document first and falls
   * back to _element.
   */
  Document _document;

  Element _element;

  public ViewXML(Document document)
  {
    _document = document;
  }

  public ViewXML(Element element) {
    _element = element;
  }

  @Override
  public void render(ServletContext scContext, HttpServletRequest hsrRequest, HttpServletResponse hsrReponse)
  {
    try
    {
      hsrReponse.setContentType("text/xml");

      // The transformer's output properties are read, changed if needed and set back before
      // transform runs.
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      Properties outputProperties = transformer.getOutputProperties();

      StreamResult result = new StreamResult(hsrReponse.getOutputStream());
      DOMSource source;
      if (_document != null) {
        source = new DOMSource(_document);
      }
      else
      {
        // A lone element is written as a fragment, without the leading XML declaration.
        outputProperties.setProperty("omit-xml-declaration", "yes");
        source = new DOMSource(_element);
      }
      transformer.setOutputProperties(outputProperties);
      transformer.transform(source, result);
    }
    catch (RuntimeException rex) {
      // Runtime exceptions pass through, and checked ones from the transformer or getOutputStream
      // are wrapped in RuntimeException.
      throw rex;
    }
    catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }
}
