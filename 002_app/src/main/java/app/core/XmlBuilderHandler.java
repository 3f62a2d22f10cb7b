/*
 * Builds an XmlDoc.Element tree from SAX callbacks. startElement creates an element and turns
 * pending namespace declarations into xmlns attributes. It escapes attribute values unless the
 * input is XML 1.1, pushes the element onto a stack, and attaches it to the parent or records it
 * as the root. characters appends text to the element on top of the stack, and endElement pops and
 * finishes it. setDocument must be called before parsing, because characters reads the document's
 * whitespace setting. reset drops the references afterwards.
 */
package app.core;

import xpath.XmlEscaper;

import arc.xml.XmlDoc;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// SAX handler that builds the XmlNode tree
public class XmlBuilderHandler
  extends DefaultHandler
{
  public XmlBuilderHandler()
  {
    doc = null;
    atStart = true;
  }

  public void setDocument(XmlDoc value)
  {
    doc = value;

    // Each new document starts with leading-newline dropping enabled.
    atStart = true;
  }

  public void setResolver(StreamOpener value)
  {
    resolver = value;
  }

  @Override
  public void startDocument() 
  {
    atStart = true;

    // Only the first characters call after startDocument is examined for an XML declaration.
    expectingXmlDecl = true;
    xmlVersion = null;
    xml11 = false;
  }

  static private final char[] XML_DECL_PREFIX =
    new char[] { '<', '?', 'x', 'm', 'l', ' ', 'v', 'e', 'r', 's', 'i', 'o', 'n', '=', '"' };

  @Override
  public void characters(
    char[] ch,
    int start,
    int length)
    throws SAXException
  {
    if (expectingXmlDecl) {
      if (Strings2.startsWith(ch, XML_DECL_PREFIX)) {
        int ixQuote = XML_DECL_PREFIX.length;
        // Scans from just after the opening quote up to the closing quote; for text starting with
        // the prefix followed by 1.1" the version is "1.1".
        while (ixQuote < ch.length) {
          if (ch[ixQuote] == '"') {
            break;
          }
          ++ixQuote;
        }
        String ver = new String(ch, XML_DECL_PREFIX.length, ixQuote - XML_DECL_PREFIX.length);
        // The comparison is lexical: "1.0" is below "1.1", and "1.1" or higher turns on 1.1
        // handling, which XmlDoc must have enabled.
        if (ver.compareTo("1.1") >= 0) {
          if (XmlDoc.isXml11Enabled() == false) {
            throw new SAXException(
              "Cannot process XML version 1.1 - it needs to be enabled in order to process " +
              "version 1.1 or later.");
          }
          xml11 = true;
        }
        xmlVersion = ver;
      }
      expectingXmlDecl = false;
    }

    if (doc.isIgnoreWhitespace()) {
      // skip text that is only whitespace
      boolean space = true;
      // A chunk that is all whitespace, including an empty one, is dropped entirely when the
      // document ignores whitespace.
      for (int ixCheck = start; ixCheck < start + length; ++ixCheck) {
        if (Character.isWhitespace(ch[ixCheck]) == false) {
          space = false;
          break;
        }
      }
      if (space) {
        return;
      }
    }

    if (atStart) {
      // drop a newline directly after a tag
      if (ch[start] == '\n') {
        ++start;
        --length;
      }

      atStart = false;
    }

    if (length > 0) {
      currentElement().appendChars(ch, start, length);
    }
  }

  @Override
  public void ignorableWhitespace(
    char[] ch, 
    int start,
    int length) 
  {

  }

  @Override
  public void processingInstruction(
    String target,
    String data)
  {

  }

  @Override
  public void startPrefixMapping(
    String prefix,
    String uri)
  {
    if (prefixMappings == null) {
      prefixMappings = new Vector();
    }

    NameValue item = new NameValue();
    // An empty prefix is the default namespace, stored as null so it becomes a plain "xmlns"
    // attribute.
    item.name = prefix.length() > 0 ? prefix : null;
    item.value = uri;

    prefixMappings.add(item);
  }

  @Override
  public void endDocument()
  {

  }

  @Override
  public void skippedEntity(String name)
  {

  }

  @Override
  public void setDocumentLocator(Locator locator)
  {

  }

  @Override
  public void endPrefixMapping(String prefix)
  {
    // ignored
  }

  @Override
  public void startElement(
    java.lang.String uri,
    java.lang.String localName,
    java.lang.String qName,
    Attributes attributes)
  {
    atStart = false;

    // The parent is read before the new element is pushed; null means the new element is the root.
    ElementTextHandler currentNode = currentElement();

    XmlDoc.Element newNode = new XmlDoc.Element(qName);

    if (prefixMappings != null) {
      // namespace declarations become xmlns attributes, in declaration order
      for (int ix=0;ix < prefixMappings.size();++ix) {
        NameValue prefixMap = (NameValue) prefixMappings.get(ix);
        String key = (prefixMap.name == null ? "xmlns" : "xmlns:"+prefixMap.name);

        newNode.addAttribute(new XmlAttribute(key, prefixMap.value));
      }
      // Declarations belong only to the element that follows them, so the list is emptied once
      // they are attached.
      prefixMappings.clear();
    }

    int count = attributes.getLength();
    int i;
    String name;
    String value;
    for ( i = 0 ; i < count ; i++ ) {
      name = attributes.getQName(i); // include namespace, if available
      // Values are escaped only for documents below XML 1.1.
      if (xml11) {
        value = attributes.getValue(i);
      }
      else {
        value = XmlEscaper.escape(attributes.getValue(i));
      }

      newNode.addAttribute(new XmlAttribute(name, value));
    }

    elementStack.push(new ElementTextHandler(newNode));
    if (currentNode == null) {
      root = newNode;
    }
    else {
      currentNode.addChild(newNode);
    }
  }

  @Override
  public void endElement(
    String uri,
    String name,
    String qName)
  {
    ((ElementTextHandler) elementStack.pop()).finish(xml11);
    // Text after a closing tag also loses a leading newline.
    atStart = true;
  }

  @Override
  public InputSource resolveEntity(
    String publicId,
    String systemId)
    throws IOException
  {
    // Without a resolver, or when it returns no stream, an entity resolves to empty content that
    // keeps its ids, so nothing external is loaded. Any failure of the resolver is rethrown as an
    // IOException.
    if (resolver == null) {
      return emptySource(publicId, systemId);
    }
    try {
      InputStream ins = resolver.open(publicId, systemId);
      if (ins == null) {
        // not one of ours, resolves to empty content.
        return emptySource(publicId, systemId);
      }

      return new InputSource(ins);
    }
    catch (Throwable t) {
      throw new IOException(t);
    }
  }

  private static InputSource emptySource(
    String publicId,
    String systemId)
  {
    InputSource src = new InputSource(new StringReader(""));
    src.setPublicId(publicId);
    src.setSystemId(systemId);
    return src;
  }

  public XmlDoc.Element getRoot()
  {
    return root;
  }

  public String getXmlVersion()
  {
    return xmlVersion;
  }

  public void reset()
  {
    // Clears the document, root and element stack so the handler holds no tree between parses.
    doc = null;
    root = null;
    elementStack.clear();
  }

  private ElementTextHandler currentElement()
  {
    if (elementStack.size() == 0) {
      // in the root context
      return null;
    }
    return (ElementTextHandler) elementStack.peek();
  }

  private XmlDoc doc;
  private XmlDoc.Element root = null;
  private Stack elementStack = new Stack();

  private List prefixMappings = null;

  // true right after a tag, so a leading newline of the following text is dropped
  private boolean atStart = false;
  private boolean expectingXmlDecl = false;

  private StreamOpener resolver = null;

  private String xmlVersion;
  private boolean xml11 = false;


}
