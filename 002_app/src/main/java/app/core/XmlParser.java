/*
 * Parses XML text with a namespace-aware, non-validating SAX parser that XmlDoc's feature settings
 * configure. The result is an element tree built by one reused XmlBuilderHandler. As the parser's
 * ErrorHandler, it records warnings, errors and fatal errors with line and column in a MessageLog.
 * The log and handler are cleared and reused by every parse call, so calls on one instance must
 * not overlap.
 */
package app.core;

import arc.xml.XmlDoc;

import java.io.Reader;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

// SAX based parser that builds an XmlNode tree, collecting parser messages
public class XmlParser 
  implements ErrorHandler
{
  private SAXParser saxParser;
  private MessageLog errors;
  private XmlBuilderHandler handler;

  public XmlParser() 
    throws ParserConfigurationException, SAXException
  {
    SAXParserFactory saxFactory = SAXParserFactory.newInstance();

    saxFactory.setNamespaceAware(true);
    saxFactory.setValidating(false);

    // apply the configured parser features
    for (String key : (Set<String>) XmlDoc.saxFeatures().keySet()) {
      saxFactory.setFeature(key, (Boolean) XmlDoc.saxFeatures().get(key));
    }

    saxParser = saxFactory.newSAXParser();
    errors = new MessageLog();

    XMLReader reader = saxParser.getXMLReader();
    reader.setErrorHandler(this);

    Boolean value = (Boolean) XmlDoc.saxFeatures().get("http://xml.org/sax/features/validation");
    // Validation is turned off on the reader unless the configured features turn it on.
    if (value == null || value.booleanValue() == false) {
      reader.setFeature("http://xml.org/sax/features/validation", false);
    }

    handler = new XmlBuilderHandler();
  }

  public ParseResult parse(
    Reader readerx,
    XmlDoc doc,
    StreamOpener resolverx)
    throws XmlDoc.ExParseError
  {
    InputSource input = new InputSource(readerx);
    input.setEncoding("UTF-8");

    try {
      handler.setDocument(doc);
      handler.setResolver(resolverx);

      // Messages from a previous parse are discarded before this one starts.
      errors.clear();

      try {
        saxParser.parse(input, handler);
      }
      catch (Throwable t) {
        // prefer the collected messages, fall back to the exception message
        String errmsg = errors.getSummary();
        // If no messages were recorded, the exception's own message is used.
        if (errmsg == null) {
          errmsg = t.getMessage();
        }
        throw new XmlDoc.ExParseError((errmsg), t);
      }

      return new ParseResult(handler.getXmlVersion(), handler.getRoot());
    }
    finally {
      // don't keep any xmldoc references around here
      handler.reset();
    }
  }

  @Override
  public void warning(SAXParseException exception) 
  {
    String linecol = "line " + exception.getLineNumber() + ": column " + exception.getColumnNumber();
    errors.addWarning(linecol, exception.getLocalizedMessage());
  }

  @Override
  public void error(SAXParseException exception) 
  {
    String linecol = "line " + exception.getLineNumber() + ": column " + exception.getColumnNumber();
    errors.addError(linecol, exception.getLocalizedMessage());
  }

  @Override
  public void fatalError(SAXParseException exception) 
  {
    String linecol = "line " + exception.getLineNumber() + ": column " + exception.getColumnNumber();
    errors.addFatal(linecol, exception.getLocalizedMessage());
  }
}
