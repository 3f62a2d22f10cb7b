package xpath;

/**
 * Used to track a element&path pair
 */
public class NodeContext {

	private XmlElement element;
	private String path;

	public NodeContext(XmlElement element, String path) {
		this.element = element;
		this.path = path;
	}

	public XmlElement getElement() {
		return this.element;
	}

	public String getPath() {
		return this.path;
	}
}
