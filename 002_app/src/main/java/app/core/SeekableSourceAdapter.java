/*
 * Presents an ArchiveDirectory as a WritableSource: writeTo copies the source's remaining bytes to
 * the output with cancellation polling, and release closes the source once. getOptionalLength
 * turns any error into null.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

public class SeekableSourceAdapter
  implements WritableSource
{
  private ArchiveDirectory source;

  public SeekableSourceAdapter( ArchiveDirectory source )
  {
    this.source = source;
  }

  @Override
  public void writeTo( OutputStream out, CopyMonitor checker )
    throws IOException
  {
    IoUtils.copySeekableMonitored( this.source, out, checker );
  }

  @Override
  public long getLength()
  {
    return this.source.getLength();
  }

  @Override
  public void release()
    throws IOException
  {
    if( this.source != null )
    {
      this.source.close();
      this.source = null;
    }
  }

  @Override
  public Long getOptionalLength()
  {
    try
    {
      return this.source.getOptionalLength();
    }
    catch( Throwable e )
    {
    }
    return null;
  }
}
