/*
 * Wraps one output stream as an archive writer: writeEntry only checks that the type is xml,
 * ignoring case, and openStream returns that same stream, so every entry's bytes go straight to it
 * with nothing written between entries.
 */
package arc.archive;

import app.core.ArchiveWriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes XML files as archives.
 */
public class ArchiveXmlOutput extends ArchiveWriter {

  private OutputStream out;

  public ArchiveXmlOutput(OutputStream out) {
    this.out = out;
  }

  @Override
  public void close() throws IOException {
    out.flush();
    // Closing the writer also closes the wrapped stream it was given.
    out.close();
  }

  @Override
  public void writeEntry(String type, String name, long contentLength) throws ExInvalidType {
    // Name and contentLength are not used, so a type such as "XML" passes while "json" throws.
    if (!type.equalsIgnoreCase("xml")) {
      throw new ExInvalidType(type);
    }
  }

  @Override
  public OutputStream openStream() {
    return out;
  }

  /**
   * An entry that is not XML was written.
   */
  public static class ExInvalidType extends Exception {
    public ExInvalidType(String type) {
      super("Invalid entry type: " + type + " (expected xml)");
    }
  }
}
