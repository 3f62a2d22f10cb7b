/*
 * Compresses a whole input stream into memory, in gzip or raw deflate format, and wraps the bytes
 * in a CompressedDataImpl. The output buffers come from a shared stack pool. acquireBuffer and
 * releaseBuffer are synchronized, so threads can share the pool; each compression returns its
 * buffer in a finally block.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

public class Compressor 
{
  static private java.util.Stack bufferPool = new java.util.Stack();

  static public ArchiveDirectory gzipCompress(InputStream insx)
    throws IOException
  {
    // initial buffer size guesses a 50% compression ratio
    int bufferSize = (int) (insx.available() * 0.5);

    ReusableByteBuffer bufx = acquireBuffer(bufferSize);
    try {
      GZIPOutputStream outGz = new GZIPOutputStream(bufx);

      IoUtils.copy(insx, outGz);
      // Closing the gzip stream writes its trailer; the bytes are taken only after that.
      outGz.close();

      return new CompressedDataImpl(bufx.toByteArray());
    }
    finally {
      releaseBuffer(bufx);
    }
  }

  static public ArchiveDirectory deflateCompress(InputStream insx)
    throws IOException
  {
    // initial buffer size guesses a 50% compression ratio
    int bufferSize = (int) (insx.available() * 0.5);

    ReusableByteBuffer bufx = acquireBuffer(bufferSize);
    try {
      DeflaterOutputStream outDeflated = new DeflaterOutputStream(bufx);

      IoUtils.copy(insx, outDeflated);
      // Closing the deflater stream finishes the compressed data before the bytes are read.
      outDeflated.close();

      return new CompressedDataImpl(bufx.toByteArray());
    }
    finally {
      releaseBuffer(bufx);
    }
  }

  static private synchronized ReusableByteBuffer acquireBuffer(
    int suggestedSize)
  {
    if (bufferPool.isEmpty()) {
      return new ReusableByteBuffer(suggestedSize);
    }

    ReusableByteBuffer bufx = (ReusableByteBuffer) bufferPool.pop();
    // A pooled buffer is reset to the new suggested size before reuse; the pool hands out the most
    // recently released buffer first.
    bufx.reset(suggestedSize);
    return bufx;
  }

  static private synchronized void releaseBuffer(
    ReusableByteBuffer bufx)
  {
    bufferPool.push(bufx);
  }
}
