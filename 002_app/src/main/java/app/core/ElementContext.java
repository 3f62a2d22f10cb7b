/*
 * Pairs an XML element with a path string, as built by ContextLookup.resolve; neither field
 * changes after construction.
 */
package app.core;

import arc.xml.XmlDoc;

/**
 * Used to track a element&path pair
 */
public class ElementContext {

	private XmlDoc.Element element;
	private String path;

	public ElementContext(XmlDoc.Element element, String path) {
		this.element = element;
		this.path = path;
	}

	public XmlDoc.Element getElement() {
		return this.element;
	}

	/**
	 * Alias of getElement that returns the same element.
	 */
	public XmlDoc.Element getDocument() {
		return getElement();
	}

	public String getPath() {
		return this.path;
	}
}
