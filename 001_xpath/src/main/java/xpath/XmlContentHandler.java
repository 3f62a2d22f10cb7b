package xpath;

import app.core.XmlAttribute;
import arc.xml.XmlDoc;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** SAX-2 handler for content.  This is a bit nasty, as it perverts SAX-2 a bit to handle
  * text content in elements as part of the value of an XML element node.
  */
public class XmlContentHandler extends DefaultHandler
{
  /** Constructor. */
  public XmlContentHandler()
  {
    doc = null;
    atDocumentStart = true;
  }
  
  /** Sets the XML document from which we get settings. */
  public void setDoc(XmlDoc doc)
  {
    this.doc = doc;
    atDocumentStart = true;
  }
  
  /** Sets an (optional) resolver for external streams. */
  public void setEntityResolver(StreamResolver resolver)
  {
    entityResolver = resolver;
  }
  
  /** Called at the beginning of the document.
    */
  @Override
  public void startDocument()
  {
    atDocumentStart = true;
    expectingVersion = true;
    xmlVersion = null;
    xml11Enabled = false;
  }

  /** This is the string we'll be checking for in the start of the document if
    * we expect the version attribute.
    */
  private static final char[] versionPrefix = new char[] {
      '<', '?', 'x', 'm', 'l', ' ', 'v', 'e', 'r', 's', 'i', 'o', 'n', '=', '"'
  };

  /** Receives character data from the XML document.
    */
  @Override
  public void characters(char[] ch, int start, int length)
    throws SAXException
  {
    if (expectingVersion)
    {
      if (StringUtils2.arraysStartWith(ch,versionPrefix))
      {
        // This is where the version is.  Extract it.
        int offset = versionPrefix.length;
        int endOffset = offset;
        while (offset < ch.length)
        {
          if (ch[offset] != '"')
            endOffset++;
          else
            break;
          offset++;
        }
        String xmlVersion = new String(ch,versionPrefix.length,endOffset-versionPrefix.length);
        if (xmlVersion.compareTo("1.1") >= 0)
        {
          if (!XmlDoc.isXml11Enabled())
            throw new SAXException("Cannot process XML version 1.1 - it needs to be enabled in order to process version 1.1 or later.");
          xml11Enabled = true;
        }
        this.xmlVersion = xmlVersion;
      }
      expectingVersion = false;
    }
    
    if (doc.isIgnoreWhitespace())
    {
      // See whether this consists of only whitespace.
      boolean onlyWhitespace = true;
      for (int i = start; i < start + length; i++)
      {
        if (!Character.isWhitespace(ch[i]))
        {
          // Got one
          onlyWhitespace = false;
          break;
        }
      }
      
      if (onlyWhitespace)
        return;
    }
    
    // For the first text after the document start or after an element end,
    // a leading newline is dropped.
    if (atDocumentStart)
    {
      // Skip first character here if a newline.
      if (ch[start] == '\n')
      {
        start++;
        length--;
      }
      atDocumentStart = false;
    }
    if (length > 0)
      currentElement().appendText(ch, start, length);    
  }

  /** Receives white space from the XML document. */
  @Override
  public void ignorableWhitespace(char[] ch, int start, int length)
  {
  }

  /** Receives document locator object for document events.
    */
  @Override
  public void setDocumentLocator(Locator locator)
  {
  }

  /** Receives notification of a processing instruction.
    */
  @Override
  public void processingInstruction(String target, String data)
  {
  }
      
  /** Receives notification of the beginning of a namespace scope.
    */
  @Override
  public void startPrefixMapping(String prefix, String uri)
  {
    if (prefixMappings == null)
      prefixMappings = new Vector();
    PrefixMapping m = new PrefixMapping();
    m.prefix = (prefix.length() > 0) ? prefix : null;
    m.uri = uri;
    prefixMappings.add(m);
  }
    
  /** Receives notification of the end of a document.
    */
  @Override
  public void endDocument()
  {
  }

  /** Receives notification of a skipped entity 
    */
  @Override
  public void skippedEntity(String name)
  {
  }

  /** Receives notification of the end of a namespace scope
    */
  @Override
  public void endPrefixMapping(String prefix)
  {
  }
    
  /** Receives notification of the beginning of an element.
    */
  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes)
  {
    atDocumentStart = false;
    ElementFrame currentElement = currentElement();
    
    XmlDoc.Element newElement = new XmlDoc.Element(qName);
    
    // Add namespace declarations first.
    if (prefixMappings != null)
    {
      for (int i = 0; i < prefixMappings.size(); i++)
      {
        PrefixMapping m = (PrefixMapping)prefixMappings.get(i);
        String namespaceAttributeName = (m.prefix == null) ? "xmlns" : "xmlns:" + m.prefix;
        newElement.addAttribute(new XmlAttribute(namespaceAttributeName, m.uri));
      }
      prefixMappings.clear();
    }

    for (int i = 0; i < attributes.getLength(); i++)
    {
      String name = attributes.getQName(i);
      String value = (xml11Enabled) ? attributes.getValue(i): XmlEscaper.unescapeCaretEntities(attributes.getValue(i));
      newElement.addAttribute(new XmlAttribute(name, value));
    }

    elementStack.push(new ElementFrame(newElement));

    if (currentElement == null)
    {
      root = newElement;
    }
    else
    {
      currentElement.addChild(newElement);
    }
  }

  /** Receives notification of the end of an element.
    */
  @Override
  public void endElement(String uri, String localName, String qName)
  {
    ElementFrame frame = (ElementFrame)elementStack.pop();
    frame.finishText(xml11Enabled);
    atDocumentStart = true;
  }
  
  /** Resolves an entity (stream).  Just passes this on to the registered resolver. */
  @Override
  public InputSource resolveEntity(String publicID, String systemID)
    throws IOException
  {
    if (entityResolver == null)
      return null;
    
    try
    {
      // Ask the resolver to give us the stream
      InputStream s = entityResolver.openStream(publicID, systemID);
      
      // See if we got one
      if (s == null)
        return null;
      
      // Got one; generate an InputSource.
      return new InputSource(s);
    }
    catch (Throwable t)
    {
      // Transform any exception into an IOException
      throw new IOException(t);
    }
  }
  
  /** Returns the root element of the constructed subtree. */
  public XmlDoc.Element getRoot()
  {
    return root;
  }

  /** Returns the read XML version. */
  public String getXmlVersion()
  {
    return xmlVersion;
  }
  
  /** Resets this handler.
    * Any references to the document and the constructed tree are dropped here.
    */
  public void reset()
  {
    doc = null;
    root = null;
    elementStack.clear();
  }
  
  /** Returns the current frame of the element stack.
   */
  private ElementFrame currentElement()
  {
    if (elementStack.size() == 0)
      return null;
    else
      return (ElementFrame)elementStack.peek();
  }

  // The XML document that we're using as source of processing settings.
  private XmlDoc doc;
  
  // Keeps track of the root of the subtree we're constructing
  private XmlDoc.Element root = null;
  
  // Keeps track of the element stack (ElementFrame's).
  private Stack elementStack = new Stack();
  
  // Vector of prefix mappings we've seen, but are still pending declaration.
  private List prefixMappings = null;
  
  // Whether we're at the start of processing a document or not
  private boolean atDocumentStart = false;
  
  // Whether the next character data args should be inspected to see if what we've got is a version attribute
  private boolean expectingVersion = false;

  // (Optional) stream resolver for external streams
  private StreamResolver entityResolver = null;
  
  // XmlVersion to use
  private String xmlVersion;
  
  // Whether xml11 has been enabled.
  private boolean xml11Enabled = false;
}
