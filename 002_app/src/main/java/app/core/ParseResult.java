/*
 * Immutable result of a parse, holding the XML version string and the root element of the built
 * tree.
 */
package app.core;

import arc.xml.XmlDoc;

// returned by parser.
public class ParseResult 
{
  private String version;
  private XmlDoc.Element root;

  public ParseResult(
    String version,
    XmlDoc.Element root)
  {
    this.version = version;
    this.root = root;
  }

  public String getVersion()
  {
    return version;
  }

  public XmlDoc.Element getRoot()
  {
    return root;
  }
}
