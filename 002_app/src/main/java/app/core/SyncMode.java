/*
 * Selects how much of a file is forced to storage after writing: nothing, file content only, or
 * content plus metadata, using FileChannel.force with false or true.
 */
package app.core;

import java.io.FileOutputStream;
import java.io.IOException;

public enum SyncMode
{
  NONE,
  DATA,
  META_AND_DATA;

  public static SyncMode[] copyValues()
  {
    return (SyncMode[])values().clone();
  }

  public void sync( FileOutputStream stream )
    throws IOException
  {
    switch(this)
    {
      case META_AND_DATA:
        stream.getChannel().force( true );
        break;
      case DATA:
        stream.getChannel().force( false );
        break;
      default:
        break;
    }
  }
}
