package xpath;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * TextWriter for writing data to a file with a particular character set.
 * The same thing as a FileWriter and OutputStreamWriter, except
 * more compact and makes assumptions.
 */
public class CharsetFileWriter
    implements TextWriter
{

// INSTANCE DATA

    private RandomAccessFile file;
    private long savedPosition;
    private byte[] buffer;
    private int bufferLength;
    private long totalFlushed;
    private Charset charset;

// CONSTRUCTOR

    /**
     * Construct a new writer for the given file in "utf-8" encoding.
     *
     * @param file      File to where all of the writes are to be performed.
     * @throws java.io.IOException  If fails to open file.
     */
    public CharsetFileWriter (File file)
        throws IOException
    {
        this (file, "utf-8");
    }

    /**
     * Construct a new writer for the given file in the given character encoding.
     * An existing file is truncated.
     *
     * @param file      File to where all of the writes are to be performed.
     * @param charset   Name of the charset used for writing the stream.
     * @throws IOException  If fails to open file.
     */
    public CharsetFileWriter (File file, String charset)
        throws IOException
    {
        boolean delete = FileUtils.exists (file);

        this.file = new RandomAccessFile (file, "rw");

        if (delete)
            this.file.setLength (0);
        this.savedPosition = -1;

        this.buffer = new byte [1024];
        this.bufferLength = 0;
        this.totalFlushed = 0;

        this.charset = Charset.forName (charset);
    }

    /**
     * Writes a String to this character file. All characters are converted
     * to the encoding for which this object was constructed, and written
     * to the file.
     */
    @Override
    public void write (String str)
        throws IOException
    {
        ByteBuffer
            bytes = this.charset.encode (str);
        this.writeBytes (bytes.array(), bytes.limit ());
    }

    private void flushBuffer ()
        throws IOException
    {
        if (this.bufferLength == 0)
            return;
        this.file.write (this.buffer, 0, this.bufferLength);
        this.totalFlushed += this.bufferLength;
        this.bufferLength = 0;
    }

    private void writeBytes (byte[] b, int len)
        throws IOException
    {
        if (len > this.buffer.length)
          {
            this.flushBuffer ();
            this.file.write (b, 0, len);
            this.totalFlushed += len;
            return;
          }
        else if (len > (this.buffer.length - this.bufferLength))
            this.flushBuffer ();
        System.arraycopy (b, 0, this.buffer, this.bufferLength, len);
        this.bufferLength += len;
    }

    /** 
     * Remove all content from the file.
     */
    @Override
    public void reset ()
        throws IOException
    {
        this.bufferLength = 0;
        this.file.setLength (0);
        this.file.seek (0);
    }

    /**
     * Close this writer and release all file handles.
     */
    public void close ()
        throws IOException
    {
        this.flushBuffer ();
        this.file.close ();
    }

}
