package arc.mf.client.xml;

import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import java.util.ArrayList;
import java.util.List;

/**
 * An element of an XML document that the page has read (a reply of the desktop agent), over the
 * browser's XML parser.
 */
public class XmlElement {

	private final Element _e;

	private XmlElement(Element e) {
		_e = e;
	}

	/**
	 * The root element of the document.
	 * 
	 * @throws com.google.gwt.xml.client.DOMException
	 *             if the text is not well-formed XML.
	 */
	public static XmlElement parse(String xml) {
		return new XmlElement(XMLParser.parse(xml).getDocumentElement());
	}

	/**
	 * The text with the characters that XML reserves (&amp;, &lt;, &gt;, &quot;) escaped, for an element's
	 * text or an attribute's value.
	 */
	public static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public String name() {
		return _e.getTagName();
	}

	/**
	 * The value at the path: "@name" an attribute of this element, otherwise the text of the element
	 * (names separated by "/"); null if there is none.
	 */
	public String value(String path) {
		if (path.startsWith("@")) {
			return _e.hasAttribute(path.substring(1)) ? _e.getAttribute(path.substring(1)) : null;
		}
		XmlElement e = element(path);
		if (e == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		NodeList ns = e._e.getChildNodes();
		for (int i = 0; i < ns.getLength(); i++) {
			if (ns.item(i).getNodeType() == Node.TEXT_NODE || ns.item(i).getNodeType() == Node.CDATA_SECTION_NODE) {
				sb.append(ns.item(i).getNodeValue());
			}
		}
		return sb.toString();
	}

	public long longValue(String path, long defaultValue) {
		String v = value(path);
		return v == null ? defaultValue : Long.parseLong(v.trim());
	}

	/**
	 * The first element at the path (names separated by "/"), or null.
	 */
	public XmlElement element(String path) {
		int i = path.indexOf('/');
		String name = i == -1 ? path : path.substring(0, i);
		for (XmlElement c : getChildren()) {
			if (c.name().equals(name)) {
				return i == -1 ? c : c.element(path.substring(i + 1));
			}
		}
		return null;
	}

	/**
	 * The child elements of that name (empty if none).
	 */
	public List<XmlElement> elements(String name) {
		List<XmlElement> es = new ArrayList<XmlElement>();
		for (XmlElement c : getChildren()) {
			if (c.name().equals(name)) {
				es.add(c);
			}
		}
		return es;
	}

	public boolean hasChildren() {
		return !getChildren().isEmpty();
	}

	public List<XmlElement> getChildren() {
		List<XmlElement> cs = new ArrayList<XmlElement>();
		NodeList ns = _e.getChildNodes();
		for (int i = 0; i < ns.getLength(); i++) {
			if (ns.item(i).getNodeType() == Node.ELEMENT_NODE) {
				cs.add(new XmlElement((Element) ns.item(i)));
			}
		}
		return cs;
	}

}
