package xpath;

import java.io.IOException;

/**
 * Simple text output sink used by XmlEscaper to write escaped text
 * without knowing the concrete output target.
 *
 * <p>Both the stream-based XmlWriterBase and the node-based
 * NodeXmlWriter implement this interface.</p>
 */
public interface TextSink {
  /**
   * Write a string of already-escaped text to the underlying output.
   *
   * @param s The text to write
   * @throws IOException if the underlying output fails
   */
  void writeRaw(String s) throws IOException;
}
