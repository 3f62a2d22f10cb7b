/*
 * Computes CRC-32 checksums over an input stream, up to a byte limit or to its end. The optional
 * CopyMonitor is polled for cancellation. The CRC32 subclass returns a held value from getValue
 * when one is set, and otherwise computes it normally.
 */
package app.core;

import arc.exception.AbortedException;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

public class CachedCrc32 
  extends CRC32 
{
  private Long cachedValue;

  @Override
  public long getValue()
  {
    if (cachedValue == null) {
      return super.getValue();
    }
    else {
      return cachedValue;
    }
  }

  static public long checksum(
    InputStream insx,
    long count)
    throws IOException
  {
    ChecksumResult2 res = checksumResult(insx, count);
    return res.getCrc();
  }

  static public ChecksumResult2 checksumResult(
    InputStream insx,
    long count)
    throws IOException
  {
    return checksumWithProgress(insx, count, null);
  }

  // count of -1 means read to the end of the stream
  static public ChecksumResult2 checksumWithProgress(
    InputStream insx,
    long count,
    CopyMonitor mon)
    throws IOException
  {
    // The buffer is taken from IoUtils and always returned in the finally block, even when a read
    // fails or the work is cancelled.
    CRC32 crc = new CRC32();

    byte[] bufx = IoUtils.allocateBuffer(count);
    try {
      if (count == -1) {
        count = Long.MAX_VALUE;
      }
      long totalRealRead = 0;

      long checkInterval = (mon == null) ? Long.MAX_VALUE : mon.getCheckInterval();
      long countSinceCheck = 0;

      boolean readLoop = true;
      while (readLoop) {
        int bytesToTry = bufx.length;
        // Caps each read so the total never passes count: with count 100 and a 64 KiB buffer, only
        // 100 bytes are requested.
        if (totalRealRead + bufx.length > count) {
          bytesToTry = (int) (count - totalRealRead);
        }

        if (mon != null) {
          // Cancellation is checked before a read, once at least checkInterval bytes have been
          // read since the last check; without a monitor the interval is Long.MAX_VALUE.
          if (countSinceCheck >= checkInterval) {
            if (mon.isCancelled()) {
              throw new AbortedException();
            }
            countSinceCheck = 0;
          }
        }

        int realRead = insx.read(bufx, 0, bytesToTry);
        // A stream shorter than count ends early, and the result reports the bytes actually read.
        if (realRead == -1) {
          break;
        }
        crc.update(bufx, 0, realRead);

        totalRealRead += realRead;

        if (totalRealRead >= count) {
          readLoop = false;
        }

        countSinceCheck += realRead;
      }

      return new ChecksumResult2(totalRealRead, crc.getValue());
    }
    finally {
      IoUtils.releaseBuffer(bufx);
    }
  }
}
