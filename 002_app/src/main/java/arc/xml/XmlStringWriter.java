package arc.xml;

import java.io.IOException;

import xpath.XmlEscaper;
import xpath.XmlWriterBase;

/**
 * Stream-based XmlWriter that accumulates output into a StringBuffer.
 *
 * <p>Character escaping is delegated to {@link XmlEscaper#writeEscaped}
 * via the {@link TextSink} interface that {@link XmlWriterBase} implements,
 * so this class contains no escape logic of its own.</p>
 */
public class XmlStringWriter extends XmlWriterBase {

  private StringBuffer buffer;

  private int initialCapacity;

  private boolean discard = false;

  public XmlStringWriter() {
    this("UTF-8");
  }

  public XmlStringWriter(int capacity) {
    this("UTF-8", capacity);
  }

  public XmlStringWriter(String encoding) {
    this(encoding, 0);
  }

  public XmlStringWriter(String encoding, int capacity) {
    super(encoding);
    if (capacity == 0) {
      capacity = 1024;
    }
    initialCapacity = capacity;
    buffer = new StringBuffer(capacity);
  }

  public String toXmlString() {
    endAll();
    return buffer.toString();
  }

  public void reset() {
    super.reset();
    if (buffer.capacity() <= initialCapacity) {
      buffer.setLength(0);
    }
    else {
      buffer = new StringBuffer(initialCapacity);
    }
  }

  public boolean isBufferReleased() {
    if (buffer == null) {
      return true;
    }
    return false;
  }

  public void releaseBuffer() {
    // Nothing to do
  }

  protected void finalize() throws Throwable {
    releaseBuffer();
    super.finalize();
  }

  /** Implementation of XmlWriterBase.appendRaw — appends to the buffer */
  protected void appendRaw(String s) {
    if (discard) {
      return;
    }
    buffer.append(s);
  }

  /** The document written so far, with the elements still open closed. */
  public String toXml() {
    return toXmlString();
  }

  public String document() {
    return toXmlString();
  }

  public String build() {
    return toXmlString();
  }

  public String encode() {
    return toXmlString();
  }

  public String getText() {
    return toXmlString();
  }

  /** The name of the character encoding of the document. */
  public String getFlags() {
    return getEncoding();
  }

  /** Appends XML text as it is (or escaped, as text). */
  public void appendXml(String xml, boolean escape) {
    writeBooleanText(xml, escape);
  }

  /** Appends XML text as it is. */
  public void appendXml(String xml) {
    appendXml(xml, false);
  }

  public void release() {
    releaseBuffer();
  }

  /** Escapes text for use in an element or attribute value. */
  public static String escape(String text) {
    XmlStringWriter w = new XmlStringWriter();
    w.writeEscapedText(text);
    return w.toXmlString();
  }
}
