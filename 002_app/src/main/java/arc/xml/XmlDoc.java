package arc.xml;

import app.core.ItemFunction;
import app.core.XmlAttribute;

import app.core.XmlNodeBase;
import arc.utils.DateTime;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import xpath.AttributeElement;
import xpath.ParsedDocument;
import xpath.TextSink;
import xpath.XmlElementDefinition;
import xpath.XmlEscaper;
import xpath.XmlParser;

/**
 * An XML document: parses XML text into a tree of {@link Element}s.
 */
public class XmlDoc
{
	/* ---------------------------------------------------------------- */
	/* Settings                                                          */
	/* ---------------------------------------------------------------- */

	/** SAX features applied to every parser (feature URI to Boolean). */
	private static final Map _features = new HashMap();

	/** Whether documents of XML version 1.1 may be read and written. */
	private static boolean _xml11 = false;

	/** Pool of text buffers for the parser's element frames. */
	private static final Stack _buffers = new Stack();


	private Element _root;
	private String _version;
	private boolean _lenient = false;
	private boolean _ignoreWhitespace = true;

	public XmlDoc()
	{
	}

	/**
	 * A document of the given root element.
	 */
	XmlDoc(Element root)
	{
		_root = root;
	}

	/**
	 * @return the SAX features (URI to Boolean) set on each parser.
	 */
	public static Map getFeatures()
	{
		return _features;
	}

	public static Map saxFeatures()
	{
		return getFeatures();
	}

	public static boolean isXml11Enabled()
	{
		return _xml11;
	}

	public static boolean usesVersion11()
	{
		return isXml11Enabled();
	}

	public static void setXml11Enabled(boolean enabled)
	{
		_xml11 = enabled;
	}

	/**
	 * @return the XML version written when none is given.
	 */
	public static String defaultVersion()
	{
		return _xml11 ? "1.1" : "1.0";
	}

	public static synchronized StringBuilder newBuffer()
	{
		return _buffers.isEmpty() ? new StringBuilder() : (StringBuilder)_buffers.pop();
	}

	public static StringBuilder createBuffer()
	{
		return newBuffer();
	}

	public static synchronized void releaseBuffer(StringBuilder sb)
	{
		if (_buffers.size() < 16) {
			sb.setLength(0);
			_buffers.push(sb);
		}
	}

	/**
	 * Formats a date the way dates are written in documents.
	 */
	public static String formatDate(Date d)
	{
		return DateTime.formatDate(d, true);
	}

	/**
	 * Parses a date written in a document: "dd-MMM-yyyy HH:mm:ss[.SSS]", "dd-MMM-yyyy" (see {@link DateTime#parseDate(String)}).
	 */
	public static Date parseDate(String s) throws ParseException
	{
		return DateTime.parseDate(s);
	}

	/* ---------------------------------------------------------------- */
	/* Parsing                                                           */
	/* ---------------------------------------------------------------- */

	/**
	 * When lenient, text that cannot be parsed gives a null root instead of an ExParseError.
	 */
	public void setLenient(boolean lenient)
	{
		_lenient = lenient;
	}

	public void setParseOption(boolean lenient)
	{
		setLenient(lenient);
	}

	/**
	 * @return true when text made only of white space between elements is dropped.
	 */
	public boolean isIgnoreWhitespace()
	{
		return _ignoreWhitespace;
	}

	/**
	 * Parses XML text.
	 *
	 * @return the root element.
	 */
	public Element parse(String xml) throws ExParseError
	{
		return parse(new StringReader(xml));
	}

	public Element parseText(String xml) throws ExParseError
	{
		return parse(xml);
	}

	/**
	 * Parses XML read from a reader.
	 *
	 * @return the root element.
	 */
	public Element parse(Reader r) throws ExParseError
	{
		try {
			ParsedDocument pd = new XmlParser().parse(r, this, null);
			_version = pd.getRootName();
			_root = pd.getRootElement();
		} catch (ExParseError e) {
			if (!_lenient) {
				throw e;
			}
			_root = null;
		} catch (Exception e) {
			throw new ExParseError(e.getMessage(), e);
		}
		return _root;
	}

	public Element load(Reader r) throws ExParseError
	{
		return parse(r);
	}

	public Element a(Reader r) throws ExParseError
	{
		return parse(r);
	}

	/**
	 * @return the root element of the last parsed document.
	 */
	public Element root()
	{
		return _root;
	}

	public Element getRoot()
	{
		return root();
	}

	/**
	 * @return the XML version named in the header of the last parsed document, or null.
	 */
	public String version()
	{
		return _version;
	}

	/* ---------------------------------------------------------------- */
	/* Element                                                           */
	/* ---------------------------------------------------------------- */

	/**
	 * An XML element: a name, a value, ordered attributes and children.
	 */
	public static class Element extends XmlNodeBase
	{
		private String _name;
		private String _localName;

		/** The value: text set by the parser, or a typed value. */
		public Object text;

		private List<XmlAttribute> _attrs;
		private List<Element> _children;
		private Element _parent;
		private boolean _readOnly = false;
		private boolean _partial = false;
		private int _mergeMode = 0;

		public Element(String name)
		{
			this(name, null);
		}

		public Element(String name, Object value)
		{
			_name = name;
			int idx = name.indexOf(':');
			_localName = idx == -1 ? name : name.substring(idx + 1);
			text = value;
		}

		/* --- Names --- */

		@Override
		public String getFullName()
		{
			return _name;
		}

		public String getName()
		{
			return _name;
		}

		public String name()
		{
			return _name;
		}

		public String qualifiedName()
		{
			return _name;
		}

		@Override
		public String getLocalName()
		{
			return _localName;
		}

		public String localName()
		{
			return _localName;
		}

		public String getDisplayName()
		{
			return _name;
		}

		public String getPathName()
		{
			return _name;
		}

		public String getPathSegment()
		{
			return _name;
		}

		public String getPathStep()
		{
			return _name;
		}

		/**
		 * @return the path of this element from the root, e.g. "a/b/c".
		 */
		@Override
		public String getPath()
		{
			return _parent == null ? _name : _parent.getPath() + "/" + _name;
		}

		public String path()
		{
			return getPath();
		}

		/* --- Value --- */

		/**
		 * @return the value of this element as text, or null when it has none.
		 */
		@Override
		public String getValue()
		{
			if (text == null) {
				return null;
			}
			if (text instanceof Date) {
				return formatDate((Date)text);
			}
			return text.toString();
		}

		public String getText()
		{
			return getValue();
		}

		public String textValue()
		{
			return getValue();
		}

		public String content()
		{
			return getValue();
		}

		public boolean hasValue()
		{
			return text != null;
		}

		public void setValue(Object value)
		{
			checkWritable();
			text = value;
		}

		public void setTypedValue(Object value)
		{
			setValue(value);
		}

		/**
		 * @return the text to write for this element: its value, or else the default value of its definition.
		 */
		public String getDefaultText(XmlElementDefinition def)
		{
			String v = getValue();
			return (v == null && def != null) ? def.getDefaultValue() : v;
		}

		/**
		 * @return the attributes (name/value pairs) that the definition gives default values and this element lacks, or
		 *         null when none.
		 */
		public String[] getExtraAttributes(XmlElementDefinition def)
		{
			if (def == null || def.getAttributes() == null) {
				return null;
			}
			List<String> extra = new ArrayList<String>();
			for (Object o : def.getAttributes()) {
				AttributeElement ad = (AttributeElement)o;
				if (ad.getDefaultValue() != null && getAttribute(ad.getName()) == null) {
					extra.add(ad.getName());
					extra.add(ad.getDefaultValue());
				}
			}
			return extra.isEmpty() ? null : extra.toArray(new String[extra.size()]);
		}

		public boolean isReadOnly()
		{
			return _readOnly;
		}

		public boolean isLocked()
		{
			return isReadOnly();
		}

		public boolean isPartial()
		{
			return _partial;
		}

		public boolean isOpen()
		{
			return isPartial();
		}

		public int getMergeMode()
		{
			return _mergeMode;
		}

		private void checkWritable()
		{
			if (_readOnly) {
				throw new ExReadOnly(this);
			}
		}

		/* --- Attributes --- */

		/**
		 * @return the attributes in document order, or null when there are none.
		 */
		public List<XmlAttribute> getAttributes()
		{
			return _attrs;
		}

		public XmlAttribute getAttribute(String name)
		{
			if (_attrs == null) {
				return null;
			}
			for (XmlAttribute a : _attrs) {
				if (a.getFullName().equals(name) || a.getLocalName().equals(name)) {
					return a;
				}
			}
			return null;
		}

		public void addAttribute(XmlAttribute a)
		{
			checkWritable();
			if (_attrs == null) {
				_attrs = new ArrayList<XmlAttribute>();
			}
			_attrs.add(a);
			a.setParent(this);
		}

		/**
		 * Sets an attribute, replacing one of the same name.
		 */
		public void setAttribute(String name, Object value)
		{
			XmlAttribute a = getAttribute(name);
			if (a == null) {
				addAttribute(new XmlAttribute(name, value));
			} else {
				a.setValue(value);
			}
		}

		/* --- Children --- */

		public Element getParent()
		{
			return _parent;
		}

		/**
		 * @return the child elements in document order, or null when there are none.
		 */
		public List<Element> getChildren()
		{
			return _children;
		}

		public List<Element> getElements()
		{
			return getChildren();
		}

		public boolean hasChildren()
		{
			return _children != null && !_children.isEmpty();
		}

		/**
		 * @return the children with the given name, or null when there are none.
		 */
		public List<Element> getChildrenNamed(String name)
		{
			List<Element> l = null;
			if (_children != null) {
				for (Element e : _children) {
					if (e.matches(name)) {
						if (l == null) {
							l = new ArrayList<Element>();
						}
						l.add(e);
					}
				}
			}
			return l;
		}

		public List<Element> children(String name)
		{
			return getChildrenNamed(name);
		}

		public Element childNamed(String name)
		{
			List<Element> l = getChildrenNamed(name);
			return l == null ? null : l.get(0);
		}

		/**
		 * @return the i-th child (0 is the first), or null.
		 */
		public Element element(int i)
		{
			return (_children == null || i >= _children.size()) ? null : _children.get(i);
		}

		public Element getChild(int i)
		{
			return element(i);
		}

		public void addChild(Element e)
		{
			checkWritable();
			if (_children == null) {
				_children = new ArrayList<Element>();
			}
			_children.add(e);
			e._parent = this;
		}

		public void add(Element e)
		{
			addChild(e);
		}

		public void appendChild(Element e)
		{
			addChild(e);
		}

		public void addElement(Element e)
		{
			addChild(e);
		}

		public void addChildren(Collection<Element> es)
		{
			if (es != null) {
				for (Element e : es) {
					addChild(e);
				}
			}
		}

		public boolean removeChild(Element e)
		{
			checkWritable();
			if (_children == null || !_children.remove(e)) {
				return false;
			}
			e._parent = null;
			if (_children.isEmpty()) {
				_children = null;
			}
			return true;
		}

		/**
		 * @return a deep copy of this element (without parent).
		 */
		public Element copy()
		{
			Element c = new Element(_name, text);
			if (_attrs != null) {
				for (XmlAttribute a : _attrs) {
					c.addAttribute(new XmlAttribute(a.getFullName(), a.getRawValue()));
				}
			}
			if (_children != null) {
				for (Element e : _children) {
					c.addChild(e.copy());
				}
			}
			return c;
		}

		/**
		 * Merges another element into this one: its attributes replace those of the same name, its value
		 * replaces this one when set, and copies of its children are added.
		 */
		public void merge(Element other)
		{
			if (other.getAttributes() != null) {
				for (XmlAttribute a : other.getAttributes()) {
					setAttribute(a.getFullName(), a.getRawValue());
				}
			}
			if (other.text != null) {
				setValue(other.text);
			}
			if (other.getChildren() != null) {
				for (Element e : other.getChildren()) {
					addChild(e.copy());
				}
			}
		}

		public void mergeFrom(Element other)
		{
			merge(other);
		}

		/**
		 * Removes, at every depth, the child elements that hold nothing: no value, attribute or child.
		 */
		public void cleanUp()
		{
			if (_children == null) {
				return;
			}
			for (Element e : new ArrayList<Element>(_children)) {
				e.cleanUp();
				if (e.text == null && e._attrs == null && e._children == null) {
					removeChild(e);
				}
			}
		}

		public void normalize()
		{
			cleanUp();
		}

		/* --- Lookups by path --- */

		/**
		 * @return true when the (local or qualified) name of this element is the given one.
		 */
		boolean matches(String name)
		{
			return name.equals("*") || name.equals(_name) || (name.indexOf(':') == -1 && name.equals(_localName));
		}

		/**
		 * @return the nodes (elements or attributes) the path selects from this element, in document order; empty
		 *         when none.
		 */
		public List<XmlNodeBase> select(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return XPath.compile(path).evaluate(this);
		}

		/**
		 * @return the nodes the path selects, or null when none.
		 */
		public List<XmlNodeBase> nodes(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			List<XmlNodeBase> l = select(path);
			return l.isEmpty() ? null : l;
		}

		public List<XmlNodeBase> getNodes(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return nodes(path);
		}

		/**
		 * @return the first node the path selects, or null.
		 */
		public XmlNodeBase node(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			List<XmlNodeBase> l = select(path);
			return l.isEmpty() ? null : l.get(0);
		}

		public XmlNodeBase selectNode(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return node(path);
		}

		public List<XmlNodeBase> selectNodes(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return nodes(path);
		}

		public String selectValue(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return value(path);
		}

		public List<String> selectValues(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return values(path);
		}

		public Element selectElement(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return element(path);
		}

		public List<Element> selectElements(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return elements(path);
		}

		public int countNodes(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return count(path);
		}

		/**
		 * @return the elements the path selects, or null when none.
		 */
		public List<Element> elements(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			List<Element> l = null;
			for (XmlNodeBase n : select(path)) {
				if (n instanceof Element) {
					if (l == null) {
						l = new ArrayList<Element>();
					}
					l.add((Element)n);
				}
			}
			return l;
		}

		/**
		 * @return what the function gives for each element the path selects, in order; null when none.
		 */
		public List mapElements(String path, ItemFunction f) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			List<Element> es = elements(path);
			if (es == null) {
				return null;
			}
			List l = new ArrayList(es.size());
			for (Element e : es) {
				l.add(f.apply(e));
			}
			return l;
		}

		public List<Element> getChildren(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return elements(path);
		}

		/**
		 * @return the first element the path selects, or null.
		 */
		public Element element(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			List<Element> l = elements(path);
			return l == null ? null : l.get(0);
		}

		public Element getChild(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return element(path);
		}

		public Element getElement(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return element(path);
		}

		public Element find(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return element(path);
		}

		public Element findElement(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return element(path);
		}

		public boolean elementExists(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return !select(path).isEmpty();
		}

		public boolean exists(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return elementExists(path);
		}

		/**
		 * @return true when this element has the given name (the root element of a request is checked so).
		 */
		public boolean has(String name)
		{
			return matches(name);
		}

		public int count(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return select(path).size();
		}

		/**
		 * @return the value of the first node the path selects (element text or attribute value), or null.
		 */
		public String value(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			XmlNodeBase n = node(path);
			return n == null ? null : n.getValue();
		}

		public String getString(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return value(path);
		}

		public String getText(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return value(path);
		}

		public String getValue(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return value(path);
		}

		public String stringValue(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return value(path);
		}

		public String getStringValue(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return value(path);
		}

		public String selectString(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return value(path);
		}

		/**
		 * @return the value at the path, or the default when there is none.
		 */
		public String value(String path, String def) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			String v = value(path);
			return v == null ? def : v;
		}

		public String getValue(String path, String def) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return value(path, def);
		}

		public String stringValue(String path, String def) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return value(path, def);
		}

		/**
		 * @return the values of all nodes the path selects, or null when none.
		 */
		public List<String> values(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			List<XmlNodeBase> l = select(path);
			if (l.isEmpty()) {
				return null;
			}
			List<String> vs = new ArrayList<String>(l.size());
			for (XmlNodeBase n : l) {
				vs.add(n.getValue());
			}
			return vs;
		}

		/* --- Typed lookups --- */

		private String required(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			String v = value(path);
			if (v == null) {
				throw new NumberFormatException("No value at '" + path + "' in " + _name);
			}
			return v.trim();
		}

		public boolean booleanValue(String path, boolean def) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			String v = value(path);
			return v == null ? def : Boolean.parseBoolean(v.trim());
		}

		public boolean booleanValue(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return booleanValue(path, false);
		}

		public boolean getBoolean(String path, boolean def) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return booleanValue(path, def);
		}

		public boolean booleanValueOr(String path, boolean def) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return booleanValue(path, def);
		}

		public boolean isFlagSet(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return booleanValue(path, false);
		}

		public int intValue(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return Integer.parseInt(required(path));
		}

		public int intValue(String path, int def) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			String v = value(path);
			return v == null ? def : Integer.parseInt(v.trim());
		}

		public int getInt(String path, int def) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return intValue(path, def);
		}

		public long longValue(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return Long.parseLong(required(path));
		}

		public long getLong(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return longValue(path);
		}

		public long getLongValue(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return longValue(path);
		}

		/** The value of an optional attribute: 0 when it is absent. */
		public long longAttributeValue(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return longValue(path, 0L);
		}

		public long longValue(String path, long def) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			String v = value(path);
			return v == null ? def : Long.parseLong(v.trim());
		}

		public long getLong(String path, long def) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return longValue(path, def);
		}

		public long longValueOr(String path, long def) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return longValue(path, def);
		}

		public double doubleValue(String path, double def) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			String v = value(path);
			return v == null ? def : Double.parseDouble(v.trim());
		}

		public double getDouble(String path, double def) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return doubleValue(path, def);
		}

		public double getDoubleValue(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return Double.parseDouble(required(path));
		}

		/**
		 * @return the value at the path as a Long when it is a whole number, else as a Double; null when there is none.
		 */
		public Number numberValue(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			String v = value(path);
			if (v == null) {
				return null;
			}
			v = v.trim();
			try {
				return Long.valueOf(v);
			} catch (NumberFormatException e) {
				return Double.valueOf(v);
			}
		}

		public Number getNumber(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return numberValue(path);
		}

		/**
		 * @return the date at the path, or null when there is none.
		 */
		public Date dateValue(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			String v = value(path);
			if (v == null) {
				return null;
			}
			try {
				return parseDate(v);
			} catch (ParseException e) {
				throw new IllegalArgumentException("Invalid date at '" + path + "': " + v, e);
			}
		}

		public Date getDate(String path) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid
		{
			return dateValue(path);
		}

		/* --- Output --- */

		/**
		 * @return this element as XML text, indented when pretty.
		 */
		public String toXml(boolean pretty)
		{
			StringBuilder sb = new StringBuilder();
			write(sb, pretty ? 0 : -1);
			return sb.toString();
		}

		/**
		 * @return the XML text of the children of this element, without its own tags.
		 */
		public String toArgs(boolean pretty)
		{
			StringBuilder sb = new StringBuilder();
			if (_children != null) {
				for (Element e : _children) {
					e.write(sb, pretty ? 0 : -1);
				}
			}
			return sb.toString();
		}

		@Override
		public String toString()
		{
			return toXml(false);
		}

		/**
		 * Writes this element; indent is the depth when indenting, -1 for none.
		 */
		private void write(StringBuilder sb, int indent)
		{
			for (int i = 0; i < indent; i++) {
				sb.append("  ");
			}
			sb.append('<').append(_name);
			if (_attrs != null) {
				for (XmlAttribute a : _attrs) {
					if (a.getValue() != null) {
						sb.append(' ').append(a.getFullName()).append("=\"");
						escape(sb, a.getValue());
						sb.append('"');
					}
				}
			}
			String v = getValue();
			if (v == null && _children == null) {
				sb.append("/>");
			} else {
				sb.append('>');
				escape(sb, v);
				if (_children != null) {
					if (indent >= 0) {
						sb.append('\n');
					}
					for (Element e : _children) {
						e.write(sb, indent >= 0 ? indent + 1 : -1);
					}
					for (int i = 0; i < indent; i++) {
						sb.append("  ");
					}
				}
				sb.append("</").append(_name).append('>');
			}
			if (indent >= 0) {
				sb.append('\n');
			}
		}

		private static void escape(final StringBuilder sb, String s)
		{
			try {
				XmlEscaper.writeEscaped(defaultVersion(), s, new TextSink() {
					public void writeRaw(String raw)
					{
						sb.append(raw);
					}
				});
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/* ---------------------------------------------------------------- */
	/* Exceptions                                                        */
	/* ---------------------------------------------------------------- */

	/**
	 * The text is not well-formed XML.
	 */
	public static class ExParseError extends Exception
	{
		private String _source;
		private String _location;

		public ExParseError(String message, Throwable cause)
		{
			super(message, cause);
		}

		public void setSource(String source)
		{
			_source = source;
		}

		public void setLocation(String location)
		{
			_location = location;
		}

		public String getMessage()
		{
			return super.getMessage() + (_source == null ? "" : " in " + _source) + (_location == null ? "" : " at " + _location);
		}
	}

	/**
	 * A path is not valid.
	 */
	public static class ExInvalidPathSyntax extends Exception
	{
		public ExInvalidPathSyntax(String path, String message)
		{
			super("Invalid path '" + path + "': " + message);
		}
	}

	/**
	 * A read-only node was to be changed.
	 */
	public static class ExReadOnly extends RuntimeException
	{
		public ExReadOnly(Object node)
		{
			super("Read-only: " + node);
		}
	}
}
