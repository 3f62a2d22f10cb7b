/*
 * Reads a 12-byte header from a stream: an 8-byte long value followed by a 4-byte int mode,
 * decoded through ByteCodec. Long.MIN_VALUE in value means no header has been read yet, so
 * tryRead, readIfNeeded and availableBytes test it first. tryRead does not block on a partial
 * header, while readIfNeeded blocks until one is read. detachStream clears the marker so that the
 * next header can be read.
 */
package xpath;

import app.core.ByteCodec;

import java.io.IOException;
import java.io.InputStream;

public class HeaderReader 
{
    private InputStream input;
    private byte[]      headerBuffer = new byte[12];
    /**
     * Because Long.MIN_VALUE is the not-yet-read marker, a header carrying exactly that value
     * would look unread.
     */
    private long        value = Long.MIN_VALUE;
    private int         mode;
    private long        headersRead;
    
    
    public HeaderReader(InputStream input)
    {
        this.input = input;
    }
    
    
    public boolean tryRead() throws IOException
    {
        if(value != Long.MIN_VALUE)
        {
            return(true);
        }
        
        // Reads only when a whole header is already available, so the call does not wait for data;
        // with 11 bytes available it returns false and consumes nothing.
        if(input.available() >= headerBuffer.length)
        {
            readHeader();
            return(true);
        }
        
        return(false);
    }
    
    
    private void readHeader() throws IOException
    {
        IoUtil.readFully(input, headerBuffer);
        value = ByteCodec.readLong(headerBuffer, 0);
        mode  = ByteCodec.readInt(headerBuffer, 8);
        ++headersRead;
    }
    
    
    public void readIfNeeded() throws IOException
    {
        if(value != Long.MIN_VALUE)
        {
            return;
        }
        
        readHeader();
    }
    
    
    /**
     * A value of -1 is the end marker.
     */
    public boolean isEndMarker()
    {
        if(value == -1)
        {
            return(true);
        }
        
        return(false);
    }
    
    
    public long getValue()
    {
        return(value);
    }
    
    
    /**
     * Returns 0 until a header has been read, and after that whatever the stream reports.
     */
    public int availableBytes() throws IOException
    {
        if(value == Long.MIN_VALUE)
        {
            return(0);
        }
        
        return(input.available());
    }
    
    
    public InputStream detachStream()
    {
        value = Long.MIN_VALUE;
        return(input);
    }
    
    
    public void close() throws IOException
    {
        if(input != null)
        {
            input.close();
        }
    }
}
