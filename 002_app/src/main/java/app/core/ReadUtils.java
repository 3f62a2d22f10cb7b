/*
 * Loops over InputStream reads, which may return fewer bytes than asked, to read an exact count,
 * skip an exact count, or read as much as the stream has.
 */
package app.core;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class ReadUtils
{
  public static void readFully( InputStream input, byte[] buf )
    throws IOException
  {
    readFullyRange( input, buf, 0, buf.length );
  }

  public static void readFullyRange( InputStream input, byte[] buf, int offset, int len )
    throws IOException
  {
    readFullyOrEof( input, buf, offset, len, true );
  }

  public static boolean readFullyOrEof( InputStream input, byte[] buf, int offset, int len, boolean throwOnEof )
    throws IOException
  {
    int done = 0;

    while( done < len )
    {
      int n = input.read( buf, offset + done, len - done );

      // An end of stream before len bytes either returns false or throws with the counts, as in
      // "Read 4 byte(s), when expected to read: 12 byte(s)."
      if( n < 0 )
      {
        if( !throwOnEof )
        {
          return false;
        }

        throw new EOFException( "Read " + done + " byte(s), when expected to read: " + len + " byte(s)." );
      }

      done += n;
    }

    return true;
  }

  public static void skipFully( InputStream input, long count )
    throws IOException
  {
    while( count > 0L )
    {
      long n = input.skip( count );

      // skip may return 0 without being at the end, so one byte is read to tell a stall from end
      // of stream.
      if( n <= 0L )
      {
        if( input.read() < 0 )
        {
          throw new EOFException( "Unable to skip remaining " + count + " byte(s)." );
        }

        n = 1L;
      }

      count -= n;
    }
  }

  public static int readUpTo( InputStream input, byte[] buf, int offset, int len )
    throws IOException
  {
    int done = 0;

    while( done < len )
    {
      int n = input.read( buf, offset + done, len - done );

      // Returns -1 only if the stream ended before any byte; asking for 10 from a stream holding 4
      // gives 4, and the next call gives -1.
      if( n < 0 )
      {
        if( done == 0 )
        {
          return n;
        }

        return done;
      }

      done += n;
    }

    return done;
  }
}
