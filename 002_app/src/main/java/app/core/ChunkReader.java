/*
 * Reads 12-byte chunk headers from a stream: an 8-byte value at offset 0 and a 4-byte kind at
 * offset 8, decoded by ByteCodec. value holds Long.MIN_VALUE while no header is pending.
 * isHeaderReady or ensureHeader load a header, and getValue and isEndMarker inspect it. detach
 * clears the header and returns the stream.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;

public class ChunkReader
{
  private InputStream source;

  private byte[] headerBuf = new byte[12];

  private long value = Long.MIN_VALUE;

  private int kind;

  private long count;

  public ChunkReader( InputStream source )
  {
    this.source = source;
  }

  public boolean isHeaderReady()
    throws IOException
  {
    if( this.value != Long.MIN_VALUE )
    {
      return true;
    }

    // Reads only when a whole header is already reported available, so this check avoids waiting
    // for header bytes that have not arrived.
    if( this.source.available() >= this.headerBuf.length )
    {
      readHeader();

      return true;
    }

    return false;
  }

  private void readHeader()
    throws IOException
  {
    ReadUtils.readFully( this.source, this.headerBuf );

    this.value = ByteCodec.readLong( this.headerBuf, 0 );
    this.kind = ByteCodec.readInt( this.headerBuf, 8 );

    this.count += 1L;
  }

  public void ensureHeader()
    throws IOException
  {
    if( this.value != Long.MIN_VALUE )
    {
      return;
    }

    readHeader();
  }

  public boolean isEndMarker()
  {
    if( this.value == -1 )
    {
      return true;
    }

    return false;
  }

  public long getValue()
  {
    return this.value;
  }

  public int available()
    throws IOException
  {
    if( this.value == Long.MIN_VALUE )
    {
      return 0;
    }
    return this.source.available();
  }

  public InputStream detach()
  {
    this.value = Long.MIN_VALUE;

    return this.source;
  }

  public void closeStream()
    throws IOException
  {
    if( this.source != null )
    {
      this.source.close();
    }
  }
}
