package app.core;

import java.io.InputStream;

public interface StreamOpener
{
  /** Opens an input stream for the given location.
   *  @param location The location of the stream to open.
   *  @param encoding The encoding to assume.
   */
  public InputStream open(String location, String encoding);
}


/* end of file */
