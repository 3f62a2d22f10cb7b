package xpath;

import arc.xml.XmlDoc;

/** Represents an XML document produced by an XML parser. */
public class ParsedDocument
{
  private String rootName;
  private XmlDoc.Element rootElement;

  public ParsedDocument(String rootName, XmlDoc.Element rootElement)
  {
    this.rootName = rootName;
    this.rootElement = rootElement;
  }

  /** Returns the XML version taken from the document header, or null if none was found. */
  public String getRootName() {return rootName;}

  /** Returns root element read by the parser. */
  public XmlDoc.Element getRootElement() {return rootElement;}
}
