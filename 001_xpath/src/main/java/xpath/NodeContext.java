package xpath;

import arc.xml.XmlDoc;

/**
 * Used to track a element&path pair
 */
public class NodeContext {

	private XmlDoc.Element element;
	private String path;

	public NodeContext(XmlDoc.Element element, String path) {
		this.element = element;
		this.path = path;
	}

	public XmlDoc.Element getElement() {
		return this.element;
	}

	public String getPath() {
		return this.path;
	}
}
