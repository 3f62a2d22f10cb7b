package app.core;

import java.io.IOException;
import java.io.InputStream;

/**
 * An output that fills itself from an input faster than a read/write loop
 * (IoUtils hands the copy over to it).
 */
public interface FastCopyTarget
{
  /**
   * Copies the rest of the input to this output.
   *
   * @return The number of bytes copied.
   */
  long copyFrom( InputStream input )
    throws IOException;
}
