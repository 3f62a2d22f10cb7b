package app.core;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class CharsetFileWriter
{
  public CharsetFileWriter(File f)
    throws IOException
  {
    this(f, "utf-8");
  }
  
  public CharsetFileWriter(File f, String charsetName)
    throws IOException
  {
    boolean exists = FileUtils.exists(f);
    m_file = new RandomAccessFile(f, "rw");
		if (exists) {
			m_file.setLength(0);
		}
    m_marker = -1;
    m_buffer = new byte[1024];
    m_bufferCount = 0;
    m_bytesWritten = 0;
		m_charset = Charset.forName(charsetName);
  }
  
  public void write(String s)
    throws IOException
  {
		ByteBuffer bb = m_charset.encode(s);
		writeBytes(bb.array(), bb.limit());
	}
  
  private void flushBuffer()
    throws IOException
  {
    if (m_bufferCount == 0)
      return;
    m_file.write(m_buffer, 0, m_bufferCount);
    m_bytesWritten += m_bufferCount;
    m_bufferCount = 0;
  }
  
  private void writeBytes(byte[] data, int len)
    throws IOException
  {
    // If we're writing more than what's possible to fit into
    // the buffer, then flush the buffer and then write the data
    // directly to the file.
    if (len > m_buffer.length) {
      flushBuffer();
      m_file.write(data, 0, len);
      m_bytesWritten += len;
      return;
    }
    
    // If it won't fit in the buffer in its current state, then flush
    // the buffer and then append it to the now-empty buffer.
    if (len > m_buffer.length - m_bufferCount) {
      flushBuffer();
    }
    
    // Copy the data to the buffer.
    System.arraycopy(data, 0, m_buffer, m_bufferCount, len);
    m_bufferCount += len;
  }

  public void close()
    throws IOException
  {
    flushBuffer();
    m_file.close();
  }

  private RandomAccessFile m_file;
  private long m_marker;
  private byte[] m_buffer;
  private int m_bufferCount;
  private long m_bytesWritten;
	private Charset m_charset;
  
} /* CharsetFileWriter */


/* end of file */
