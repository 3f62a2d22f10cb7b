package xpath;

import java.io.IOException;

/**
 * Stream-based XmlWriter that accumulates output into a StringBuffer.
 *
 * <p>Character escaping is delegated to {@link XmlEscaper#writeEscaped}
 * via the {@link TextSink} interface that {@link XmlWriterBase} implements,
 * so this class contains no escape logic of its own.</p>
 */
public class StringXmlWriter extends XmlWriterBase {

  private StringBuffer buffer;

  private int initialCapacity;

  private boolean discard = false;

  public StringXmlWriter() {
    this("UTF-8");
  }

  public StringXmlWriter(int capacity) {
    this("UTF-8", capacity);
  }

  public StringXmlWriter(String encoding) {
    this(encoding, 0);
  }

  public StringXmlWriter(String encoding, int capacity) {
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

  public void reset() throws IOException {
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
}
