/*
 * Input stream exposing a window of another stream: position counts bytes consumed within the
 * window and limit is its length, with -1 meaning no limit. Reads are clipped so they never cross
 * the limit, and an early end of the source inside a bounded window is reported as an
 * EOFException. When the source is itself an ArchiveDirectory, seeking is delegated to it,
 * translating window positions to source positions. Otherwise only forward seeks work, done by
 * skipping bytes.
 */
package app.core;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class BoundedInputStream
  extends ArchiveDirectory
{
  private InputStream source;

  private long limit;

  private long position;

  private boolean closeUnderlying;

  public BoundedInputStream( InputStream source, long limit )
  {
    this( source, 0L, limit );
  }

  /**
   * position is the window offset the source is taken to be at now; seek uses it to derive where
   * the window starts in the source.
   */
  public BoundedInputStream( InputStream source, long position, long limit )
  {
    this.source = source;
    this.limit = limit;
    this.position = position;
    this.closeUnderlying = true;
  }

  @Override
  public long getPosition()
  {
    return this.position;
  }

  @Override
  public boolean isSeekable()
  {
    if( this.source instanceof ArchiveDirectory )
    {
      return ((ArchiveDirectory)this.source).isSeekable();
    }
    return false;
  }

  @Override
  public long seek( long pos )
    throws IOException
  {
    if( pos == this.position )
    {
      return this.position;
    }

    if( this.source instanceof ArchiveDirectory )
    {
      ArchiveDirectory seekable = (ArchiveDirectory)this.source;

      long sourcePos = seekable.getPosition();

      if( sourcePos < 0 )
      {
        throw new IOException( "Invalid stream position: " + sourcePos );
      }

      // base is the source offset of window position 0: with the source at 1000 and this.position
      // at 200, base is 800, so seek(50) asks the source for 850 and stores the result minus 800.
      long base = sourcePos - this.position;

      // Targets at or beyond the limit are refused; an unlimited window (-1) accepts any target.
      if( this.limit != -1 && pos >= this.limit )
      {
        throw new IOException( "Attempt to seek past end of stream (size=" + this.limit + "): " + pos );
      }

      this.position = seekable.seek( base + pos ) - base;
    }
    else
    {
      // A non-seekable source can only move forward, by skipping the difference in bytes.
      long skip = pos - this.position;

      if( skip < 0 )
      {
        throw new IOException( "Cannot seek backwards in underlying non-seekable stream" );
      }

      ReadUtils.skipFully( this.source, skip );

      this.position += skip;
    }

    return this.position;
  }

  @Override
  public int read( byte[] buf, int off, int len )
    throws IOException
  {
    if( this.source == null )
    {
      return -1;
    }

    if( this.position == this.limit )
    {
      return -1;
    }
    else if( this.limit != -1 )
    {
      // Clips the request at the window end: limit 100, position 90 and len 32 become len 10.
      if( this.position + len > this.limit )
      {
        len = (int)( this.limit - this.position );
      }
    }

    int n = ReadUtils.readUpTo( this.source, buf, off, len );

    // readUpTo returns -1 only when no byte at all was read, so this is a real end of the source.
    if( n == -1 )
    {
      if( this.limit == -1 )
      {
        return -1;
      }
      else
      {
        throw new EOFException( "End of stream found (EOF). Attempting to read " + len + " byte(s). Read " + this.position + " byte(s) so far. Expected to read a total of " + this.limit + " byte(s)" );
      }
    }
    else if( n < -1 )
    {
      throw new IOException( "Underlying stream indicated it has read less than -1 bytes: " + n );
    }
    else
    {
      this.position += n;

      return n;
    }
  }

  @Override
  public int read()
    throws IOException
  {
    if( this.position == this.limit )
    {
      return -1;
    }
    int read = this.source.read();
    if( read >= 0 )
    {
      this.position += 1;
    }
    return read;
  }

  @Override
  public long remaining()
  {
    // After close the source is null, so the window reports nothing left.
    if( this.source == null )
    {
      return 0;
    }
    return this.limit - this.position;
  }

  @Override
  public long getLength()
  {
    if( this.source == null )
    {
      return 0;
    }
    return this.limit;
  }

  @Override
  public long length()
  {
    return getLength();
  }

  @Override
  public void skipToEnd()
    throws IOException
  {
    if( remaining() > 0 )
    {
      ReadUtils.skipFully( this.source, remaining() );
      this.position = this.limit;
    }
  }

  @Override
  public void setFlushOnClose( boolean flag )
  {
    if( this.source == null )
    {
      return;
    }

    if( this.source instanceof ArchiveDirectory )
    {
      ((ArchiveDirectory)this.source).setFlushOnClose( flag );
    }
  }

  @Override
  public void close()
    throws IOException
  {
    // Closes the source once; clearing both fields makes a later close do nothing and makes
    // read(byte[],int,int) return -1.
    if( this.closeUnderlying )
    {
      this.source.close();
      this.source = null;
      this.closeUnderlying = false;
    }
  }
}
