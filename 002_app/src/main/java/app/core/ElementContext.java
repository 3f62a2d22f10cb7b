package app.core;

/**
 * Used to track a element&path pair
 */
public class ElementContext {

	private XmlElement element;
	private String path;

	public ElementContext(XmlElement element, String path) {
		this.element = element;
		this.path = path;
	}

	public XmlElement getElement() {
		return this.element;
	}

	public XmlElement getDocument() {
		return getElement();
	}

	public String getPath() {
		return this.path;
	}
}
