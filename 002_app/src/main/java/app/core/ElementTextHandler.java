/*
 * Collects character data for one XML element in a pooled buffer and appends child elements
 * directly. On finish it stores the gathered text as the element's value.
 */
package app.core;

import xpath.XmlEscaper;

import arc.xml.XmlDoc;

public class ElementTextHandler
{
  public ElementTextHandler(XmlDoc.Element nb)
  {
    m_node = nb;
    m_buffer = XmlDoc.createBuffer();
  }

  public void addChild(XmlDoc.Element ch)
  {
    m_node.appendChild(ch);
  }

  public void appendChars(char[] chars, int start, int length)
  {
    m_buffer.append(chars, start, length);
  }

  /**
   * Call after all appendChars, because the buffer goes back through releaseBuffer here. Non-text
   * nodes get their text escaped, and empty content leaves the value unchanged.
   */
  public void finish(boolean isTextNode)
  {
    // Only assign a value when some content has been collected.
    if (m_buffer.length() > 0) {
      if (isTextNode)
        m_node.setValue(m_buffer.toString());
      else
        m_node.setValue(XmlEscaper.escape(m_buffer.toString()));
    }

    XmlDoc.releaseBuffer(m_buffer);
  }

  public XmlDoc.Element m_node;

  public StringBuilder m_buffer;

} /* ElementTextHandler */

/* end of file */
