package arc.xml;

import app.core.XmlAttribute;

import java.util.Stack;

/**
 * Builds an XML document, element by element: the root element is open from the start, push() opens an
 * element inside the current one, pop() closes it, and the add() family adds valued elements.
 */
public class XmlDocMaker extends XmlWriter
{
	private String _rootName;
	private XmlDoc.Element _root;
	private Stack<XmlDoc.Element> _open = new Stack<XmlDoc.Element>();

	public XmlDocMaker(String rootName)
	{
		_rootName = rootName;
		reset();
	}

	/**
	 * A maker of service arguments: the root element is "args".
	 */
	public XmlDocMaker()
	{
		this("args");
	}

	/**
	 * @return the root element.
	 */
	public XmlDoc.Element root()
	{
		return _root;
	}

	public XmlDoc.Element getRoot()
	{
		return root();
	}

	/**
	 * @return the document made: its root() is the root element.
	 */
	public XmlDoc document()
	{
		return new XmlDoc(_root);
	}

	/**
	 * Starts again with an empty root element.
	 */
	@Override
	public void reset()
	{
		super.reset();
		_open.clear();
		_root = new XmlDoc.Element(_rootName);
		_open.push(_root);
	}

	private XmlDoc.Element current() throws ExNoRootNode
	{
		if (_open.isEmpty()) {
			throw new ExNoRootNode();
		}
		return _open.peek();
	}

	private XmlDoc.Element currentOrFail()
	{
		try {
			return current();
		} catch (ExNoRootNode e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/* ---------------------------------------------------------------- */
	/* XmlWriter                                                         */
	/* ---------------------------------------------------------------- */

	/**
	 * Adds a copy of the element (with its content) to the current element, or copies of its children only
	 * when not outputTags.
	 */
	@Override
	public void writeNodeContent(XmlDoc.Element e, boolean outputTags) throws ExNoRootNode
	{
		XmlDoc.Element parent = current();
		if (outputTags) {
			parent.addChild(e.copy());
		} else if (e.getChildren() != null) {
			for (XmlDoc.Element c : e.getChildren()) {
				parent.addChild(c.copy());
			}
		}
	}

	public void addNode(XmlDoc.Element e, boolean outputTags) throws ExNoRootNode
	{
		writeNodeContent(e, outputTags);
	}

	@Override
	public void startElement(String name, String[] attrs)
	{
		XmlDoc.Element e = new XmlDoc.Element(name);
		if (attrs != null) {
			for (int i = 0; i < attrs.length; i += 2) {
				if (attrs[i + 1] != null) {
					e.addAttribute(new XmlAttribute(attrs[i], attrs[i + 1]));
				}
			}
		}
		currentOrFail().addChild(e);
		_open.push(e);
	}

	/**
	 * Appends text to the value of the current element.
	 */
	@Override
	public void writeBooleanText(String text, boolean parseEntities)
	{
		if (text == null) {
			return;
		}
		XmlDoc.Element e = currentOrFail();
		e.setValue(e.hasValue() ? e.getValue() + text : text);
	}

	@Override
	public void writeTextContent(String text)
	{
		writeBooleanText(text, false);
	}

	public void addText(String text)
	{
		writeBooleanText(text, true);
	}

	public void text(String text)
	{
		writeBooleanText(text, true);
	}

	/**
	 * Closes the current element. Once the root is closed, nothing more can be added.
	 */
	@Override
	public void endElement()
	{
		currentOrFail();
		_open.pop();
	}

	/**
	 * Closes every element still open.
	 */
	@Override
	public void endDocument()
	{
		_open.clear();
	}

	/**
	 * The element tree keeps no comments.
	 */
	public void comment(String comment)
	{
	}

	/**
	 * Something was added before the root element was opened.
	 */
	public static class ExNoRootNode extends Exception
	{
		public ExNoRootNode()
		{
			super("The document has no root element");
		}
	}
}
