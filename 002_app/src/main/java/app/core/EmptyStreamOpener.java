/*
 * A StreamOpener that ignores location and encoding and returns a ConstantByteInputStream built
 * with 0L, shared through one static instance.
 */
package app.core;

import java.io.InputStream;

public class EmptyStreamOpener implements StreamOpener
{
  /** Singleton, always exists. */
  public static final EmptyStreamOpener instance = new EmptyStreamOpener();

  @Override
  public InputStream open(String location, String encoding)
  {
    return new ConstantByteInputStream(0L);
  }
}


/* end of file */
