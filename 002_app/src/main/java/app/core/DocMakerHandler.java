/*
 * Adapts the XmlWriter interface onto an XmlDocMaker, so code that writes XML through a writer
 * builds an in-memory document. Each overridden call is forwarded directly to the maker, and
 * getRoot returns the tree built so far.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import arc.xml.XmlDocMaker;
import arc.xml.XmlDocMaker.ExNoRootNode;

public class DocMakerHandler extends XmlWriter
{
  /**
   * Builds under a root element named "root".
   */
  public DocMakerHandler()
  {
    this(new XmlDocMaker("root"));
  }
  public DocMakerHandler(XmlDocMaker maker)
  {
    m_maker = maker;
  }

  public XmlDoc.Element getRoot() { return m_maker.getRoot(); }

  @Override
  public void writeNodeContent(XmlDoc.Element t, boolean deep) throws ExNoRootNode
  {
    m_maker.addNode(t, deep);
  }
  @Override
  public void startElement(String name, String[] attrs)
  {
    m_maker.startElement(name, attrs);
  }
  /**
   * The isXml flag is ignored; the text is added like any other text.
   */
  @Override
  public void writeBooleanText(String text, boolean isXml)
  {
    m_maker.text(text);
  }
  @Override
  public void writeTextContent(String text)
  {
    m_maker.text(text);
  }
  @Override
  public void writeComment(String comment)
  {
    m_maker.comment(comment);
  }
  @Override
  public void endElement()
  {
    m_maker.endElement();
  }
  @Override
  public void endDocument()
  {
    m_maker.endDocument();
  }
  @Override
  public void flush()
  {
    m_maker.flush();
  }

  private XmlDocMaker m_maker;

} /* DocMakerHandler */
