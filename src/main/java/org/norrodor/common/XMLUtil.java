package org.norrodor.common;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Utilidades de XML (DOM). Los métodos de hijos y hermanos sólo tienen en cuenta los elementos.
 */
public class XMLUtil {

	public static Document parseFile(InputStream inputStream) {
		try {
			return newDocumentBuilder().parse(inputStream);
		} catch (RuntimeException rex) {
			throw rex;
		} catch (Exception ex) {
			throw new RuntimeException("No se puede leer el documento XML", ex);
		}
	}

	public static Document newDocument() {
		return newDocumentBuilder().newDocument();
	}

	/**
	 * Primer elemento hijo, o null.
	 */
	public static Element getFirstChild(Element element) {
		return getElement(element.getFirstChild(), null);
	}

	/**
	 * Primer elemento hijo con ese nombre, o null.
	 */
	public static Element getFirstChild(Element element, String tagName) {
		return getElement(element.getFirstChild(), tagName);
	}

	/**
	 * Siguiente elemento hermano, o null.
	 */
	public static Element getNextSibling(Element element) {
		return getElement(element.getNextSibling(), null);
	}

	/**
	 * Siguiente elemento hermano con ese nombre, o null.
	 */
	public static Element getNextSibling(Element element, String tagName) {
		return getElement(element.getNextSibling(), tagName);
	}

	/**
	 * Texto del elemento.
	 */
	public static String getValue(Element element) {
		return element.getTextContent();
	}

	/**
	 * El primer elemento (con ese nombre, si no es null) desde node, incluido, por sus hermanos.
	 */
	private static Element getElement(Node node, String tagName) {
		while ((node != null) && ((node.getNodeType() != Node.ELEMENT_NODE) || ((tagName != null) && (!node.getNodeName().equals(tagName)))))
			node = node.getNextSibling();
		return (Element) node;
	}

	private static DocumentBuilder newDocumentBuilder() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (Exception ex) {
			throw new RuntimeException("No se puede crear el DocumentBuilder", ex);
		}
	}
}
