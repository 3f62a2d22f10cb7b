/*
 * Output stream that collects written bytes in a growing in-memory array and can return them as a
 * copy or decode them as UTF-8 text. count is the number of valid bytes, and the array beyond it
 * is spare room that reset reuses.
 */
package app.core;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class ExpandingByteBuffer
  extends OutputStream
{
  private byte[] buffer;

  private int count;

  private String charsetName;

  public ExpandingByteBuffer()
  {
    this.buffer = new byte[32];

    this.count = 0;

    this.charsetName = "UTF-8";
  }

  public ExpandingByteBuffer( int initialSize )
  {
    // -1 selects the default 32-byte start; a size of 0 is allowed because write grows the array
    // before storing.
    if( initialSize == -1 )
    {
      this.buffer = new byte[32];
    }
    else
    {
      this.buffer = new byte[initialSize];
    }

    this.count = 0;

    this.charsetName = "UTF-8";
  }

  @Override
  public String toString()
  {
    try
    {
      // Decoding errors are turned into their message text, so toString does not throw.
      return decode();
    }
    catch( Throwable e )
    {
      return e.getLocalizedMessage();
    }
  }

  public String decode()
    throws UnsupportedEncodingException
  {
    return new String( this.buffer, 0, this.count, this.charsetName );
  }

  @Override
  public void write( int b )
  {
    if( this.count == this.buffer.length )
    {
      // Grows by a fixed 32 bytes, so writing n bytes past capacity copies the array about n/32
      // times.
      grow( 32 );
    }

    this.buffer[(this.count++)] = (byte)b;
  }

  /**
   * Returns a copy of the bytes written.
   */
  public byte[] toByteArray()
  {
    byte[] bytes = new byte[this.count];

    System.arraycopy( this.buffer, 0, bytes, 0, this.count );

    return bytes;
  }

  /**
   * Empties the buffer for reuse, with room for at least the given size.
   */
  public void reset( int suggestedSize )
  {
    if( suggestedSize > this.buffer.length )
    {
      this.buffer = new byte[suggestedSize];
    }

    this.count = 0;
  }

  private void grow( int extra )
  {
    byte[] grown = new byte[this.buffer.length + extra];

    System.arraycopy( this.buffer, 0, grown, 0, this.buffer.length );

    this.buffer = grown;
  }
}
