/*
 * Stream copy helpers built on a shared pool of byte buffers. Every public copy overload fills in
 * defaults and ends in copyWithListener. That method returns at once for length 0 and hands
 * unknown-length (-1) copies to a FastCopySource or FastCopyTarget when either end is one.
 * Otherwise it picks a block size, a maximum buffer size and a large-copy threshold, then calls
 * copyBlocksCore. The core takes pooled arrays from acquireBuffer, copies either an exact byte
 * count or until the source ends, and returns the arrays with releaseBuffer in a finally block.
 */
package app.core;

import arc.exception.AbortedException;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class IoUtils
{
  /**
   * Pool sizes in descending order from 1,048,576 down to 1,024 bytes; acquireBuffer relies on
   * this order to pick the largest size not above the request.
   */
  public static int[] BUFFER_SIZES = { 1048576, 524288, 262144, 131072, 65536, 16384, 8192, 4096, 1024 };

  /**
   * One free list per entry of BUFFER_SIZES, at the same index, created the first time that size
   * is requested.
   */
  private static List[] bufferPools = new List[BUFFER_SIZES.length];

  /**
   * -1 disables the double-buffered path unless CopyOptions supply their own threshold.
   */
  private static volatile long largeCopyThreshold = -1L;

  public static long copyLimited( InputStream input, OutputStream output, long length )
    throws IOException
  {
    return copyMonitored( input, output, length, null, null );
  }

  public static long copySeekable( ArchiveDirectory source, OutputStream output )
    throws IOException
  {
    // The length is whatever the source reports as remaining; a source answering -1 is copied
    // until it ends.
    return copyMonitored( source, output, source.remaining(), null, null );
  }

  public static long copySeekableMonitored( ArchiveDirectory source, OutputStream output, CopyMonitor monitor )
    throws IOException
  {
    return copyMonitored( source, output, source.remaining(), null, monitor );
  }

  public static long copyWithOptions( InputStream input, OutputStream output, long length, CopyOptions options )
    throws IOException
  {
    return copyMonitored( input, output, length, options, null );
  }

  public static long copy( InputStream input, OutputStream output )
    throws IOException
  {
    return copyMonitored( input, output, -1L, null, null );
  }

  public static long copySeekableLimited( ArchiveDirectory source, OutputStream output, long length )
    throws IOException
  {
    return copyMonitored( source, output, length, null, null );
  }

  public static long copyToFile( InputStream input, File file )
    throws IOException
  {
    return copyToFileSynced( input, file, null );
  }

  public static long copyToFileSynced( InputStream input, File file, SyncMode sync )
    throws IOException
  {
    return copyLimitedToFile( input, file, -1L, sync );
  }

  public static long copyLimitedToFile( InputStream input, File file, long length, SyncMode sync )
    throws IOException
  {
    return copyToFileWithOptions( input, file, length, null, sync );
  }

  public static long copyToFileWithOptions( InputStream input, File file, long length, CopyOptions options, SyncMode sync )
    throws IOException
  {
    // The file is created or truncated before copying starts, so a zero-length copy still leaves
    // an empty file.
    FileOutputStream out = new FileOutputStream( file );
    try
    {
      long copied = copyWithOptions( input, out, length, options );

      // A non-null mode flushes and then calls sync, which forces the file's channel unless the
      // mode is NONE.
      if( sync != null )
      {
        out.flush();

        sync.sync( out );
      }

      return copied;
    }
    finally
    {
      out.close();
    }
  }

  public static void writeToFile( ArchiveDirectory source, File file )
    throws IOException
  {
    writeLimitedToFile( source, file, source.remaining() );
  }

  public static void writeLimitedToFile( ArchiveDirectory source, File file, long length )
    throws IOException
  {
    writeLimitedToFileSynced( source, file, length, null );
  }

  public static long writeLimitedToFileSynced( ArchiveDirectory source, File file, long length, SyncMode sync )
    throws IOException
  {
    return copyToFileWithOptions( source, file, length, (CopyOptions)null, sync );
  }

  private static long copyMonitored( InputStream input, OutputStream output, long length, CopyOptions options, CopyMonitor monitor )
    throws IOException
  {
    return copyWithListener( input, output, length, options, monitor, null );
  }

  private static long copyWithListener( InputStream input, OutputStream output, long length, CopyOptions options, CopyMonitor monitor, DeferredForce deferredForce )
    throws IOException
  {
    // A zero length copies nothing and touches neither stream.
    if( length == 0L )
    {
      return 0L;
    }

    // The fast paths take over only for unknown-length copies; a known length always goes through
    // the block loop, so exactly that many bytes are copied.
    if( (input instanceof FastCopySource) && (length == -1L) )
    {
      return ((FastCopySource)input).copyTo( output );
    }

    if( (output instanceof FastCopyTarget) && (length == -1L) )
    {
      return ((FastCopyTarget)output).copyFrom( input );
    }

    long threshold = largeCopyThreshold;

    long blockSize = 512L;

    long maxBlock = Long.MAX_VALUE;

    // With options, useThreshold false turns double buffering off, and useThreshold true takes
    // options.threshold only when isThresholdEnabled agrees. blockSize and maxSize always replace
    // the 512-byte and unlimited defaults.
    if( options != null )
    {
      if( options.useThreshold )
      {
        if( options.isThresholdEnabled() )
        {
          threshold = options.threshold;
        }

      }
      else
      {
        threshold = -1L;
      }

      blockSize = options.blockSize;
      maxBlock = options.maxSize;
    }

    boolean doubled = false;

    // Copies longer than the threshold alternate between two buffers
    if( (threshold != -1) &&
      (length > threshold) )
    {
      doubled = true;
    }

    if( doubled )
    {
      return copyDoubleBuffered( input, output, length, blockSize, maxBlock, monitor, deferredForce );
    }
    return copyBlocks( input, output, length, blockSize, maxBlock, monitor, deferredForce );
  }

  private static long copyBlocks( InputStream input, OutputStream output, long length, long blockSize, long maxBlock, CopyMonitor monitor, DeferredForce deferredForce )
    throws IOException
  {
    return copyBlocksCore( input, output, length, blockSize, maxBlock, monitor, false, deferredForce );
  }

  private static long copyBlocksCore( InputStream input, OutputStream output, long length, long blockSize, long maxBlock, CopyMonitor monitor, boolean doubleBuffer, DeferredForce deferredForce )
    throws IOException
  {
    byte[] buf = null;

    byte[] altBuf = null;

    CloseGuardOutputStream guard = null;

    boolean checkContinue = true;

    Continuable continuable = null;

    // Unknown length: the buffer is sized from the source's preferred size, or from available()
    // when that exceeds blockSize, and the copy runs until the source ends. For example, blockSize
    // 512 with nothing available gives a request of 512, which acquireBuffer rounds up to a
    // 1,024-byte array.
    if (length == -1)
    {
      checkContinue = false;

      long bufSize = blockSize;

      if (input instanceof SizedInputStream)
      {
        bufSize = ((SizedInputStream)input).getPreferredBufferSize();
      }
      else
      {
        int available = input.available();

        if (available > bufSize)
        {
          bufSize = available;
        }
      }

      if (input instanceof Continuable)
      {
        continuable = (Continuable)input;
      }

      // length is reused here as the buffer request; checkContinue, now false, is what marks this
      // copy as open-ended.
      length = bufSize;
    }

    buf = acquireBuffer( length, maxBlock );

    if( doubleBuffer )
    {
      altBuf = acquireBuffer( length, maxBlock );

      guard = new CloseGuardOutputStream( output, false );

      output = guard;
    }
    try
    {
      // Known length: each pass fills the current array with exactly min(length, array size) bytes
      // before writing it. With length 3,000,000 and a 1,048,576-byte array, the chunks are
      // 1,048,576, 1,048,576 and 902,848.
      if( checkContinue )
      {
        long total = length;

        byte[] cur = null;
        long sinceCheck = 0L;
        while( length > 0L )
        {
          // The first chunk uses buf; with double buffering, later chunks alternate between buf
          // and altBuf.
          if( cur == null )
          {
            cur = buf;
          }
          else if( doubleBuffer )
          {
            if( cur == buf )
            {
              cur = altBuf;
            }
            else
            {
              cur = buf;
            }
          }

          long chunk = length;
          if( chunk > cur.length )
          {
            chunk = cur.length;
          }

          long interval = monitor == null ? Long.MAX_VALUE : monitor.getCheckInterval();

          int filled = 0;

          for( int remaining = (int)chunk; remaining > 0; )
          {
            if( monitor != null )
            {
              // The monitor is asked about cancellation only before a read that follows at least
              // interval bytes since the last check, and only on known-length copies.
              if( sinceCheck >= interval )
              {
                if( monitor.isCancelled() )
                {
                  throw new AbortedException();
                }
                sinceCheck = 0L;
              }

            }

            int n;
            try
            {
              n = input.read( cur, filled, remaining );
            }
            catch( Throwable ex )
            {
              throw new IOException( "Failed to read from source: " + ex.getMessage(), ex );
            }

            // A source that ends, or returns 0, before the promised length is reached fails the
            // copy.
            if( n <= 0 )
            {
              throw new EOFException();
            }
            filled += n;
            remaining -= n;
            sinceCheck += n;
          }
          try
          {
            output.write( cur, 0, filled );

            if( deferredForce != null )
            {
              deferredForce.addBytes( filled );
            }
          }
          catch( Throwable ex )
          {
            // total - length is the byte count already written before this chunk.
            throw new IOException( "Failed to write to destination (attempting to write " + filled + " byte(s). Written " + (total - length) + " out of " + total + "): " + ex.getMessage(), ex );
          }

          length -= chunk;
        }
        return total;
      }

      long total = 0L;

      boolean execute = true;

      byte[] cur = null;
      while( execute )
      {
        if( cur == null )
        {
          cur = buf;
        }
        else if( doubleBuffer )
        {
          if( cur == buf )
          {
            cur = altBuf;
          }
          else
          {
            cur = buf;
          }
        }

        long chunk = cur.length;

        int filled = 0;

        int remaining = (int)chunk;

        long startTotal = total;

        while( remaining > 0 )
        {
          int n = input.read( cur, filled, remaining );

          // An empty read with available() == 0 is taken as the normal end: the partial array is
          // written and total, which already includes those bytes, is returned. Otherwise the copy
          // fails if nothing was copied at all, or ends after writing what this pass read.
          if( n <= 0 )
          {
            if( input.available() == 0 )
            {
              if( filled > 0 )
              {
                output.write( cur, 0, filled );

                if( deferredForce != null )
                {
                  deferredForce.addBytes( filled );
                }
              }

              return total;
            }

            if( total == 0L )
            {
              throw new EOFException();
            }
            if( total != startTotal )
            {
              if( filled > 0 )
              {
                output.write( cur, 0, filled );

                if( deferredForce != null )
                {
                  deferredForce.addBytes( filled );
                }
              }
            }

            return total;
          }

          filled += n;
          remaining -= n;
          total += n;

          // A Continuable source can stop the copy between reads; the bytes already in the array
          // are still written below.
          if( continuable != null )
          {
            if( !continuable.shouldContinue() )
            {
              execute = false;
              break;
            }
          }
        }

        output.write( cur, 0, filled );

        if( deferredForce != null )
        {
          deferredForce.addBytes( filled );
        }
      }

      return total;
    }
    catch( AbortedException ex )
    {
      throw ex;
    }
    catch( IOException ex )
    {
      throw ex;
    }
    catch( Throwable ex )
    {
      throw new IOException( ex );
    }
    finally
    {
      // Buffers go back to the pool even when the copy fails, so pooled arrays are reused rather
      // than lost.
      releaseBuffer( buf );
      if( altBuf != null )
      {
        releaseBuffer( altBuf );
      }
      if( guard != null )
      {
        guard.finish( false );
      }
    }
  }

  private static long copyDoubleBuffered( InputStream input, OutputStream output, long length, long blockSize, long maxBlock, CopyMonitor monitor, DeferredForce deferredForce )
    throws IOException
  {
    return copyBlocksCore( input, output, length, blockSize, maxBlock, monitor, true, deferredForce );
  }

  public static byte[] allocateBuffer( long length )
  {
    return acquireBuffer( length, length );
  }

  /**
   * If maxBlock is positive, the request is clamped to it. The method then picks the first pool
   * size not larger than the request, falling back to the smallest; for example, 100,000 selects
   * 65,536 and 500 selects 1,024. Arrays are reused from the free list when present, so their
   * contents are left over from earlier copies.
   */
  public static synchronized byte[] acquireBuffer( long length, long maxBlock )
  {
    if( (maxBlock > 0) && (length > maxBlock) )
    {
      length = maxBlock;
    }

    int index = 0;

    for( ; (index < BUFFER_SIZES.length) &&
      (length < BUFFER_SIZES[index]); index++ );

    if( index == BUFFER_SIZES.length )
    {
      index = BUFFER_SIZES.length - 1;
    }

    int size = BUFFER_SIZES[index];

    List list = bufferPools[index];

    if( list == null )
    {
      list = new LinkedList();

      bufferPools[index] = list;
    }

    if( list.size() == 0 )
    {
      list.add( new byte[size] );
    }

    return (byte[])list.remove( 0 );
  }

  /**
   * Puts an array back on the free list for its length; it expects an array whose length is one of
   * BUFFER_SIZES and whose list acquireBuffer has already created.
   */
  public static synchronized void releaseBuffer( byte[] buf )
  {
    int index = 0;

    for( ; (index < BUFFER_SIZES.length) && (
      (buf.length != BUFFER_SIZES[index])); index++ );

    bufferPools[index].add( buf );
  }
}
