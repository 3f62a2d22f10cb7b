/*
 * Reader that chooses its character decoding from a byte-order mark at the start of a byte stream,
 * falling back to a caller-given charset name when no mark matches. The constructor wraps the
 * input in a four-byte pushback stream and reads up to four bytes. It compares them with the mark
 * tables and pushes back any bytes that are not part of a recognised mark, so the decoder still
 * sees them. All later reads and close are forwarded to the InputStreamReader built over that
 * pushback stream.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

public class BomDetectingReader
  extends Reader
{
  public static final byte[] UTF8_BOM = { -17, -69, -65 };

  public static final byte[] UTF16BE_BOM = { -2, -1 };

  public static final byte[] UTF16LE_BOM = { -1, -2 };

  public static final byte[] UTF32BE_BOM = { 0, 0, -2, -1 };

  public static final byte[] UTF32LE_BOM = { -1, -2, 0, 0 };

  private Reader delegate;

  public BomDetectingReader( InputStream input, String defaultCharset )
    throws IOException
  {
    // Capacity four matches the longest mark, so every byte readHeader can take can also be pushed
    // back.
    PushbackInputStream pushback = new PushbackInputStream( input, 4 );

    String charset = detectCharset( pushback );

    if( charset == null )
    {
      charset = defaultCharset;
    }

    this.delegate = new InputStreamReader( pushback, charset );
  }

  private String detectCharset( PushbackInputStream pushback )
    throws IOException
  {
    byte[] head = new byte[4];

    int count = readHeader( pushback, head );

    String charset = null;

    if( count > 0 )
    {
      // The four-byte marks are tested first because the UTF-32LE mark begins with the same two
      // bytes as the UTF-16LE mark; testing the shorter one first would misread a UTF-32LE stream.
      if( startsWith( head, count, UTF32BE_BOM ) )
      {
        charset = "UTF-32BE";
      }
      else if( startsWith( head, count, UTF32LE_BOM ) )
      {
        charset = "UTF-32LE";
      }
      else if( startsWith( head, count, UTF16BE_BOM ) )
      {
        charset = "UTF-16BE";

        // Only the bytes after the two-byte mark are returned; with count 4 that is head[2] and
        // head[3].
        pushback.unread( head, 2, count - 2 );
      }
      else if( startsWith( head, count, UTF16LE_BOM ) )
      {
        charset = "UTF-16LE";

        pushback.unread( head, 2, count - 2 );
      }
      else if( startsWith( head, count, UTF8_BOM ) )
      {
        charset = "UTF-8";

        pushback.unread( head, 3, count - 3 );
      }
      else
      {
        pushback.unread( head, 0, count );
      }
    }

    return charset;
  }

  private static boolean startsWith( byte[] buf, int count, byte[] prefix )
  {
    if( count < prefix.length )
    {
      return false;
    }
    for( int i = 0; i < prefix.length; i++ )
    {
      if( buf[i] != prefix[i] )
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Fills buf unless the stream ends first, and returns how many bytes were read; a 3-byte stream
   * yields 3, and an empty one yields 0, which skips detection entirely.
   */
  private int readHeader( PushbackInputStream pushback, byte[] buf )
    throws IOException
  {
    int offset = 0;

    int remaining = buf.length;
    while( remaining > 0 )
    {
      int n = pushback.read( buf, offset, remaining );

      if( n == -1 )
      {
        return buf.length - remaining;
      }
      remaining -= n;

      if( remaining == 0 )
      {
        break;
      }
      offset += n;
    }

    return buf.length;
  }

  @Override
  public void close()
    throws IOException
  {
    this.delegate.close();
  }

  @Override
  public int read( char[] cbuf, int off, int len )
    throws IOException
  {
    return this.delegate.read( cbuf, off, len );
  }
}
