/*
 * Input stream that forwards reads to another stream and counts the bytes returned, reporting that
 * count as its length. The count starts at -1, so getLength stays -1 until the first byte arrives.
 * remaining is always -1, and shouldContinue defers to the source when the source is Continuable.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;

public class CountingStream
  extends ArchiveDirectory
  implements Continuable
{
  private InputStream source;

  private boolean closeWhenDone;

  private long count;

  public CountingStream( InputStream source )
  {
    super();

    this.source = source;

    this.closeWhenDone = true;

    this.count = -1L;
  }

  @Override
  public int read( byte[] buf, int off, int len )
    throws IOException
  {
    // readUpTo keeps reading until len bytes or end of stream, so n is -1 only when nothing was
    // read.
    int n = ReadUtils.readUpTo( this.source, buf, off, len );

    if( n == -1 )
    {
      return -1;
    }

    if( this.count == -1 )
    {
      this.count = n;
    }
    else
    {
      this.count += n;
    }

    return n;
  }

  @Override
  public int read()
    throws IOException
  {
    int read = this.source.read();

    if( read != -1 )
    {
      if( this.count == -1 )
      {
        this.count = 1;
      }
      else
      {
        this.count += 1L;
      }
    }

    return read;
  }

  @Override
  public long remaining()
  {
    // -1 signals an unknown remainder; IoUtils.copySeekable passes it on as the length, which the
    // copy treats as read-until-end.
    return -1L;
  }

  @Override
  public long getLength()
  {
    return this.count;
  }

  @Override
  public int available()
    throws IOException
  {
    return this.source.available();
  }

  @Override
  public void close()
    throws IOException
  {
    if( this.closeWhenDone )
    {
      this.source.close();
    }
  }

  @Override
  public boolean shouldContinue()
  {
    if( (this.source instanceof Continuable) )
    {
      return ((Continuable)this.source).shouldContinue();
    }

    return true;
  }
}
