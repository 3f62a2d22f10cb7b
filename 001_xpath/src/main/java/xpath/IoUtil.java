package xpath;

import app.core.ReadUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class IoUtil
{
    public static void readFully(InputStream input, byte[] buffer) throws IOException
    {
        readFully(input, buffer, 0, buffer.length);
    }


    public static void readFully(InputStream input, byte[] buffer, int offset, int length) throws IOException
    {
        readExactly(input, buffer, offset, length, true);
    }


    public static boolean readExactly(InputStream input, byte[] buffer, 
                                      int offset, int length, boolean required) 
                                      throws IOException
    {
        int read = 0;

        while(read < length)
        {
            int r = input.read(buffer, offset + read, length-read);

            if(r < 0)
            {
                if (required)
                {
                    throw(new EOFException("Read " + read + " byte(s), when expected to read: " + length + " byte(s)."));
                } else
                {
                    return(false);
                }
            }
            read+= r;
        }

        return(true);
    }


    public static void skipFully(InputStream in, long skip) throws IOException
    {
        ReadUtils.skipFully(in, skip);
    }


    /**
     * Reads up to <code>length</code> bytes from the given input stream and
     * stores them in the supplied buffer. The return value can be less than
     * <code>length</code> if there was insufficient data in the stream, allowing
     * partial read sizes (unlike IoUtil.readFully).
     */
    public static int readUpTo(InputStream in, byte[] buffer, int offset, int length) throws IOException
    {
        int read   = 0;

        while(read < length)
        {
            int r = in.read(buffer, offset + read, (length-read));

            if(r < 0)
            {
                if (read == 0)
                {
                    return(r);
                } else
                {
                    return(read);
                }
            }
            read+= r;
        }

        return(read);
    }

}
