package xpath;

import arc.xml.XmlDoc;

import java.io.Reader;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/** Parser for XML. */
public class XmlParser implements ErrorHandler
{
  /** Constructor. */
  public XmlParser()
    throws ParserConfigurationException, SAXException
  {
    // Create factory
    SAXParserFactory factory = SAXParserFactory.newInstance();

    factory.setNamespaceAware(true);
    factory.setValidating(false);

    // Configure all recognized features.
    Iterator iter = XmlDoc.getFeatures().keySet().iterator();
    while (iter.hasNext())
    {
      String feature = (String)iter.next();
      factory.setFeature(feature, (Boolean)XmlDoc.getFeatures().get(feature));
    }
    
    saxParser = factory.newSAXParser();

    errorCollector = new ErrorLog();

    // Get the underlying SAX parser and assign the error handler
    XMLReader xmlReader = saxParser.getXMLReader();
    xmlReader.setErrorHandler(this);

    // Explicitly disable validation, unless the "validation" feature
    // is present and already set to true.
    Boolean b = (Boolean)XmlDoc.getFeatures().get("http://xml.org/sax/features/validation");
    if (b == null || b == false)
      xmlReader.setFeature("http://xml.org/sax/features/validation", false);

    handler = new XmlContentHandler();
  }

  /** Parses XML from a stream and returns the result in a document object.
    * @param  r  a reader from which to read the XML input.
    * @param  doc  the XML document
    * @param  resolver an (optional) resolver for external streams.
    * @return the parsed document, holding the XML version and the root element.
    * @exception  XmlDoc.ExParseError  thrown if parsing fails.
    */
  public ParsedDocument parse(Reader r, XmlDoc doc, StreamResolver resolver)
    throws XmlDoc.ExParseError
  {
    InputSource src = new InputSource(r);
    src.setEncoding("UTF-8");
    
    try
    {
      handler.setDoc(doc);
      handler.setEntityResolver(resolver);

      // Parse the input
      errorCollector.clear();
      try
      {
        saxParser.parse(src, handler);
      }
      catch (Throwable t)
      {
        // Prefer the messages accumulated by the error handler, if any.
        String errorMessage = errorCollector.formatMessages();
        if (errorMessage == null)
          // No accumulated message.  Just use the exception's.
          errorMessage = t.getMessage();

        throw new XmlDoc.ExParseError(errorMessage, t);
      }
    
      return new ParsedDocument(handler.getXmlVersion(),handler.getRoot());
    }
    finally
    {
      handler.reset();
    }
  }
  
  /** Records a warning reported while parsing.
    */
  @Override
  public void warning(SAXParseException exception)
  {
    String location = "line "+exception.getLineNumber() + ": column "+exception.getColumnNumber();

    errorCollector.addWarning(location, exception.getLocalizedMessage());
  }

  /** Records an error reported while parsing.
    */
  @Override
  public void error(SAXParseException exception)
  {
    String location = "line "+exception.getLineNumber() + ": column "+exception.getColumnNumber();

    errorCollector.addError(location, exception.getLocalizedMessage());
  }

  /** Records a fatal error reported while parsing.
    */
  @Override
  public void fatalError(SAXParseException exception)
  {
    String location = "line "+exception.getLineNumber() + ": column "+exception.getColumnNumber();

    errorCollector.addFatal(location, exception.getLocalizedMessage());
  }

  /** Accumulates errors during a parse session. */
  private ErrorLog errorCollector;
  
  /** The underlying SAX parser. */
  private SAXParser saxParser;

  /** The content handler. */
  private XmlContentHandler handler;
}
