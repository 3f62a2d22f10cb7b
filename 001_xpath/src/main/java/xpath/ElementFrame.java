/*
 * Pairs an element with a pooled buffer that gathers character chunks; finishText stores them as
 * the element's text, unescaped unless rawInput, then releases the buffer.
 */
package xpath;

import arc.xml.XmlDoc;

public class ElementFrame
{
  public XmlDoc.Element element;
  public StringBuilder text;

  public ElementFrame(XmlDoc.Element element)
  {
    super();
    this.element = element;
    text = XmlDoc.newBuffer();
  }

  public void addChild(XmlDoc.Element child)
  {
    element.addChild(child);
  }

  public void appendText(char ch[], int start, int length)
  {
    text.append(ch,start,length);
  }

  public void finishText(boolean rawInput)
  {
    // Empty text leaves element.text unchanged.
    if (text.length() > 0)
    {
      // Unescape as needed
      if (rawInput)
        element.text = text.toString();
      else
        element.text = XmlEscaper.unescapeCaretEntities(text.toString());
    }
    // Release the buffer back into the pool
    XmlDoc.releaseBuffer(text);
  }
}
