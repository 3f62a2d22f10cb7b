/*
 * Encodes written bytes as HTTP chunked transfer coding on the target. Each non-empty write
 * becomes one chunk: hex size, CRLF, data, CRLF. close writes the zero-size terminator and then
 * closes the target. Chunk sizes follow the caller's write sizes, so wrapping this stream in a
 * buffer yields larger chunks.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

public class ChunkedOutputStream extends OutputStream
{

  private static final byte[] CRLF = "\r\n".getBytes();

  private OutputStream target = null;

  public ChunkedOutputStream(OutputStream target)
  {
    this.target = target;
  }

  @Override
  public void write(int b) throws IOException
  {
    // A single byte becomes a whole chunk: 1, CRLF, the byte, CRLF.
    byte[] buffer = new byte[1];
    buffer[0] = (byte) b;
    this.write(buffer, 0, 1);
  }

  @Override
  public void write(byte[] buffer, int offset, int count) throws IOException
  {
    // A zero-length chunk would be read as the end of the body, so empty writes produce nothing.
    if (count == 0)
    {
      return;
    }
    this.writeChunkSize(count);
    this.target.write(CRLF, 0, CRLF.length);
    this.target.write(buffer, offset, count);
    this.target.write(CRLF, 0, CRLF.length);
  }

  @Override
  public void flush() throws IOException
  {
    this.target.flush();
  }

  @Override
  public void close() throws IOException
  {
    // Writes 0 followed by two CRLFs: the terminating chunk and the empty trailer line.
    this.writeChunkSize(0);
    this.target.write(CRLF, 0, CRLF.length);
    this.target.write(CRLF, 0, CRLF.length);
    this.target.close();
  }

  private void writeChunkSize(int size) throws IOException
  {
    // Lowercase hex without leading zeros, e.g. 4096 bytes give 1000.
    String str = Integer.toHexString(size);
    byte[] buffer = str.getBytes();
    this.target.write(buffer, 0, buffer.length);
  }

}
