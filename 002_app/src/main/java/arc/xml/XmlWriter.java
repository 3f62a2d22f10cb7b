package arc.xml;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import xpath.Translations;
import xpath.XmlElementDefinition;

/** Class implementing the low-level storage of XML to a stream.
*/
public abstract class XmlWriter
{
  private String version = "1.0";

  public String getVersion()
  {
    return version;
  }

  public void setVersion(String version)
  {
    this.version = version;
  }

  /** Writes a processing instruction */
  public void writeProcessingInstruction(String value)
  {
    // Do nothing
  }

  /** Write an entire XML node.  Does nothing for a null node.
    * @param  root  the root XML node to write
    */
  public void writeNode(XmlDoc.Element root)
    throws XmlDocMaker.ExNoRootNode
  {
    if (root == null)
      return;
    writeNodeContent(root, true);
  }
  
  /** Dumps one node _prefix_, _inclusive_ its content.
    * @param  srcNode  the node to dump.
    */
  abstract public void writeNodeContent(XmlDoc.Element srcNode, boolean forceWrite)
    throws XmlDocMaker.ExNoRootNode;

  /** Dumps one node _prefix_, _inclusive_ its content, together with its definition.
    * The default implementation just calls writeNodeContent().  Subclasses can override if appropriate handling is provided.
    * @param  srcNode  the node to dump.
    * @param  def  the XML definition node.
    */
  public void writeNodeWithContext(XmlDoc.Element srcNode, XmlElementDefinition def, boolean forceWrite)
    throws XmlDocMaker.ExNoRootNode, IOException
  {
    writeNodeContent(srcNode, forceWrite);
  }

  // *** Generic convenience methods ***

  /** Writes a start tag. */
  public void writeStartElement(String tag)
    throws IOException
  {
    writeStartElement(tag, null);
  }
    
  /** Writes a start tag. */
  abstract public void startElement(String tag, String[] attrs);

  /** Writes a start tag. */
  public void writeStartElement(String tag, String[] attrs)
  {
    startElement(tag, attrs);
  }

  /** Write element with content. */
  public void writeElementWithText(String tag, String[] attrs, String text)
    throws IOException
  {
    writeStartElement(tag, attrs);
    writeText(text);
  }

  /** Writes a string element. */
  public void writeTextElement(String tag, String text)
    throws IOException
  {
    writeAttributedTextElement(tag, null, text);
  }

  /** Write a date element. */
  public void writeDateElement(String tag, java.util.Date date)
    throws IOException
  {
    writeAttributedTextElement(tag, null, (date==null)?null:DateFormatter.format(date));
  }

  /** Write a boolean element. */
  public void writeBooleanElement(String tag, boolean flag)
    throws IOException
  {
    writeTextElement(tag, String.valueOf(flag));
  }

  /** Writes an integer element. */
  public void writeIntElement(String tag, int value)
    throws IOException
  {
    writeTextElement(tag, String.valueOf(value));
  }
    
  /** Write a long element. */
  public void writeLongElement(String tag, long value)
    throws IOException
  {
    writeTextElement(tag, String.valueOf(value));
  }
    
  /** Write a long element, if the value is not null. */
  public void writeOptionalLongElement(String tag, Long value)
    throws IOException
  {
    if (value == null)
      return;
    writeLongElement(tag, value.longValue());
  }

  /** Writes an attributed text element. */
  public void writeAttributedTextElement(String tag, String[] attributes, String value)
    throws IOException
  {
    writeElementWithText(tag, attributes, value);
    endElement();
  }
    
  /** Write a boolean element. */
  public void writeAttributedBooleanElement(String tag, String[] attributes, boolean flag)
    throws IOException
  {
    writeAttributedTextElement(tag, attributes, String.valueOf(flag));
  }

  /** Write a long element with attributes. */
  public void writeAttributedLongElement(String tag, String[] attributes, long value)
    throws IOException
  {
    writeAttributedTextElement(tag, attributes, String.valueOf(value));
  }

  /** Writes an empty element. */
  public void writeEmptyElement(String tag, String[] attrs)
    throws IOException
  {
    writeStartElement(tag, attrs);
    endElement();
  }

  /** Writes text, with parseEntities set to true.
    * @param  text  the text to write.
    */
  public void writeText(String text)
    throws IOException
  {
    writeBooleanText(text, true);
  }

  /** Writes text.
    * @param  text  the text to write.
    */
  abstract public void writeBooleanText(String text, boolean parseEntities);

  /** Writes text that is already escaped.
    * @param  text  the text to write.
    */
  abstract public void writeTextContent(String escapedText);

  /** Ends the current element. */
  abstract public void endElement();

  /** Resets the XmlWriter */
  public void reset()
  {
    entityMap = null;
  }

  /** Entity map consulted before the global translations, if set.
    */
  private Map entityMap = null;

  /** Resolves an entity.
    * @param   entityName  the entity name without ampersand or colon.  Example: "gt".
    * @return  the resolved name, or null if not found.
    */
  protected String resolveEntity(String entityName)
  {
    String rval = null;
    if (entityMap != null)
      rval = (String)entityMap.get(entityName);
    if (rval == null)
      rval = Translations.translate(entityName);
    return rval;
  }

  /** Writes a comment. Writers that keep no comments ignore it. */
  public void writeComment(String comment)
  {
  }

  /** Ends the document: closes the elements still open. */
  public void endDocument()
  {
  }

  /** Passes on what has been written so far. */
  public void flush()
  {
  }

  /** Formats dates the way documents hold them. */
  private static class DateFormatter
  {
    static String format(Date date)
    {
      return XmlDoc.formatDate(date);
    }
  }

  // *** Builder methods: push/pop elements and add valued elements, without checked exceptions ***

  /** Writes an element and its content, or only its content when not deep. */
  public void writeNode(XmlDoc.Element e, boolean deep)
    throws XmlDocMaker.ExNoRootNode
  {
    if (e != null)
      writeNodeContent(e, deep);
  }

  /** Writes an element and its content. */
  public void add(XmlDoc.Element e)
  {
    add(e, true);
  }

  /** Writes an element with its content, or its children only when not deep. */
  public void add(XmlDoc.Element e, boolean deep)
  {
    try
    {
      writeNode(e, deep);
    }
    catch (XmlDocMaker.ExNoRootNode ex)
    {
      throw new IllegalStateException(ex);
    }
  }

  /** Another name for {@link #add(XmlDoc.Element, boolean)}: a service's reply. */
  public void writeReply(XmlDoc.Element e, boolean deep)
  {
    add(e, deep);
  }

  public void addAll(XmlDoc.Element e)
  {
    add(e, true);
  }

  public void write(XmlDoc.Element e)
  {
    add(e, true);
  }

  /** Opens an element; later elements go into it until pop(). */
  public void push(String name)
  {
    startElement(name, null);
  }

  /** Opens an element with attributes (alternating names and values; null values are left out). */
  public void push(String name, String[] attrs)
  {
    startElement(name, attrs);
  }

  public void startElement(String name)
  {
    push(name, null);
  }

  public void open(String name)
  {
    push(name, null);
  }

  public void openElement(String name)
  {
    push(name, null);
  }

  public void openElement(String name, String[] attrs)
  {
    push(name, attrs);
  }

  public void addElement(String name, String[] attrs)
  {
    push(name, attrs);
  }

  public void write(String name, String[] attrs)
  {
    push(name, attrs);
  }

  /** The start tag is complete once written: nothing is left to close. */
  public void closeStartTag()
  {
  }

  /** Closes the element opened last. */
  public void pop()
  {
    endElement();
  }

  public void close()
  {
    pop();
  }

  public void closeElement()
  {
    pop();
  }

  /** Adds an element with attributes and a value (none when null). */
  public void add(String name, String[] attrs, String value)
  {
    startElement(name, attrs);
    if (value != null)
      writeBooleanText(value, true);
    endElement();
  }

  public void add(String name, String value)
  {
    add(name, null, value);
  }

  public void add(String name, String[] attrs, long value)
  {
    add(name, attrs, String.valueOf(value));
  }

  public void add(String name, String[] attrs, boolean value)
  {
    add(name, attrs, String.valueOf(value));
  }

  public void add(String name, long value)
  {
    add(name, null, String.valueOf(value));
  }

  public void add(String name, double value)
  {
    add(name, null, String.valueOf(value));
  }

  public void add(String name, boolean value)
  {
    add(name, null, String.valueOf(value));
  }

  /** Adds an element holding the number; nothing when null. */
  public void add(String name, Long value)
  {
    if (value != null)
      add(name, value.longValue());
  }

  /** Adds an element holding the date; nothing when null. */
  public void add(String name, Date value)
  {
    if (value != null)
      add(name, null, DateFormatter.format(value));
  }

  public void addBoolean(String name, boolean value)
  {
    add(name, value);
  }

  public void addFlag(String name, boolean value)
  {
    add(name, value);
  }

  public void writeFlag(String name, boolean value)
  {
    add(name, value);
  }

  public void put(String name, boolean value)
  {
    add(name, value);
  }

  public void set(String name, boolean value)
  {
    add(name, value);
  }

  public void addLongElement(String name, long value)
  {
    add(name, value);
  }

  public void attribute(String name, String value)
  {
    add(name, value);
  }

  public void attribute(String name, long value)
  {
    add(name, value);
  }

  public void attribute(String name, double value)
  {
    add(name, value);
  }

  public void writeElement(String name, String value)
  {
    add(name, value);
  }

  public void writeElement(String name, long value)
  {
    add(name, value);
  }

  public void writeElement(String name, String[] attrs, String value)
  {
    add(name, attrs, value);
  }

  public void writeElement(String name, String[] attrs, boolean value)
  {
    add(name, attrs, value);
  }

  public void addElement(String name, String value)
  {
    add(name, value);
  }

  public void addElement(String name, String[] attrs, String value)
  {
    add(name, attrs, value);
  }

  public void addElement(String name, Date value)
  {
    add(name, value);
  }

  public void addElement(String name, long value)
  {
    add(name, value);
  }

  public void setFlag(String name, boolean value)
  {
    add(name, value);
  }

  public void addElement(String name, String[] attrs, long value)
  {
    add(name, attrs, value);
  }

  public void write(String name, long value)
  {
    add(name, value);
  }

  public void write(String name, double value)
  {
    add(name, value);
  }

  public void set(String name, String value)
  {
    add(name, value);
  }

  public void set(String name, long value)
  {
    add(name, value);
  }

  public void set(String name, String[] attrs, String value)
  {
    add(name, attrs, value);
  }

}
