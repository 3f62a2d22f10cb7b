/*
 * Input stream over a fixed byte array, either given directly or encoded from a string (UTF-8 by
 * default). remaining reports the unread byte count and getLength the total.
 */
package app.core;

import java.io.UnsupportedEncodingException;

public class ResponseStream
  extends ArchiveDirectory
{
  private byte[] data;

  private int position;

  public ResponseStream( String text )
  {
    try
    {
      this.data = text.getBytes( "UTF-8" );

      this.position = 0;
    }
    catch( Throwable e )
    {
      e.printStackTrace();
    }
  }

  public ResponseStream( byte[] data )
  {
    this.data = data;

    this.position = 0;
  }

  public ResponseStream( String text, String charsetName )
    throws UnsupportedEncodingException
  {
    this.data = text.getBytes( charsetName );

    this.position = 0;
  }

  @Override
  public int read( byte[] buf, int off, int len )
  {
    int avail = this.data.length - this.position;

    int n = len;

    // Reads are clipped to what is left: 5 bytes at position 3 with len 10 returns 2. -1 comes
    // only when nothing is left and len is non-zero.
    if( n > avail )
    {
      if( avail == 0 )
      {
        return -1;
      }

      n = avail;
    }

    System.arraycopy( this.data, this.position, buf, off, n );

    this.position += n;

    return n;
  }

  @Override
  public int read()
  {
    if( this.position == this.data.length )
    {
      return -1;
    }
    // Masking to 0..255 keeps a stored byte of -1 distinct from end of stream.
    return this.data[(this.position++)] & 0xFF;
  }

  @Override
  public long remaining()
  {
    return this.data.length - this.position;
  }

  @Override
  public long getLength()
  {
    return this.data.length;
  }
}
