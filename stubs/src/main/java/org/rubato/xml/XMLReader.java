/*
 * Stand-in for the host framework's XMLReader: parses an XML file and reads its elements.
 */
package org.rubato.xml;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLReader {

	private final Element root;


	public XMLReader(File file) throws Exception {
		this.root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
	}

	public Element getRoot() {
		return this.root;
	}

	/**
	 * The first child element with that tag, or null.
	 */
	public static Element getChild(Element parent, String tag) {
		return next(parent.getFirstChild(), tag);
	}

	/**
	 * The next following sibling element with that tag, or null.
	 */
	public static Element getNextSibling(Element element, String tag) {
		return next(element.getNextSibling(), tag);
	}

	private static Element next(Node node, String tag) {
		for (; node != null; node = node.getNextSibling()) {
			if (node instanceof Element && ((Element) node).getTagName().equals(tag)) {
				return (Element) node;
			}
		}
		return null;
	}

	public static int getIntAttribute(Element element, String name, int defaultValue) {
		return element.hasAttribute(name) ? Integer.parseInt(element.getAttribute(name)) : defaultValue;
	}

	public static double getRealAttribute(Element element, String name, double defaultValue) {
		return element.hasAttribute(name) ? Double.parseDouble(element.getAttribute(name)) : defaultValue;
	}
}
