package app.core;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes writes to an output it does not own: closing (or finishing) it flushes
 * the output, and closes it only when asked to.
 */
public class CloseGuardOutputStream
  extends FilterOutputStream
{
  private boolean closeUnderlying;

  private boolean finished;

  public CloseGuardOutputStream( OutputStream out, boolean closeUnderlying )
  {
    super( out );
    this.closeUnderlying = closeUnderlying;
    this.finished = false;
  }

  @Override
  public void write( byte[] buf, int off, int len )
    throws IOException
  {
    this.out.write( buf, off, len );
  }

  @Override
  public void close()
    throws IOException
  {
    finish( this.closeUnderlying );
  }

  /**
   * Flushes the output, and closes it if asked to. Later calls do nothing.
   */
  public void finish( boolean close )
    throws IOException
  {
    if( this.finished )
    {
      return;
    }
    this.finished = true;
    this.out.flush();
    if( close )
    {
      this.out.close();
    }
  }
}
