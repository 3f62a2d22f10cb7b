package app.core;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An input that copies itself to an output faster than a read/write loop
 * (IoUtils hands the copy over to it).
 */
public interface FastCopySource
{
  /**
   * Copies the rest of the input to the output.
   *
   * @return The number of bytes copied.
   */
  long copyTo( OutputStream output )
    throws IOException;
}
