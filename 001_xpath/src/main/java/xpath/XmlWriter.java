package xpath;

import arc.xml.XmlDocMaker;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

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
  public void writeNode(XmlElement root)
    throws XmlDocMaker.ExNoRootNode, IOException
  {
    if (root == null)
      return;
    writeNodeContent(root, true);
  }
  
  /** Dumps one node _prefix_, _inclusive_ its content.
    * @param  srcNode  the node to dump.
    */
  abstract public void writeNodeContent(XmlElement srcNode, boolean forceWrite)
    throws XmlDocMaker.ExNoRootNode, IOException;

  /** Dumps one node _prefix_, _inclusive_ its content, together with its definition.
    * The default implementation just calls writeNodeContent().  Subclasses can override if appropriate handling is provided.
    * @param  srcNode  the node to dump.
    * @param  def  the XML definition node.
    */
  public void writeNodeWithContext(XmlElement srcNode, XmlElementDefinition def, boolean forceWrite)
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
  abstract public void writeStartElement(String tag, String[] attrs)
    throws IOException;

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
  abstract public void writeBooleanText(String text, boolean parseEntities)
    throws IOException;

  /** Writes text that is already escaped.
    * @param  text  the text to write.
    */
  abstract public void writeTextContent(String escapedText)
    throws IOException;

  /** Ends the current element. */
  abstract public void endElement()
    throws IOException;

  /** Resets the XmlWriter */
  public void reset()
    throws IOException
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

}
