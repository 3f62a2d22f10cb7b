/*
 * Serves the bytes of a string, encoded once with the named charset in the constructor, as an
 * EntryInputStream that reads forward from an index.
 */
package xpath;

import java.io.UnsupportedEncodingException;

public class StringSeekableStream extends EntryInputStream
{
    private byte[] data;
    private int    position;
    
    
    public StringSeekableStream(String str, String encoding) throws UnsupportedEncodingException
    {
        this.data     = str.getBytes(encoding);
        this.position = 0;
    }
    
    
    @Override
    public int read(byte[] buffer, int start, int length)
    {
        int available = data.length-position;
        
        // A request is trimmed to the bytes left, and -1 comes only when none are left; a
        // zero-length request at the end returns 0.
        if(length > available)
        {
            if (available == 0)
            {
                return(-1);
            }
            length = available;
        }
        
        System.arraycopy(data, position, buffer, start, length);
        position += length;
        return(length);
    }
    
    
    @Override
    public int read()
    {
        if(position == data.length)
        {
            return(-1);
        }
        
        // Masking keeps bytes 0x80 to 0xFF positive, so they are not mistaken for the -1 end
        // signal.
        return(data[position++] & 0xFF);
    }

    
    @Override
    public long remaining()
    {
        return(data.length - position);
    }


    @Override
    public long totalSize()
    {
        return(data.length);
    }
}
