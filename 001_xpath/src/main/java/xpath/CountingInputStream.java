package xpath;

import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends EntryInputStream implements Acceptor 
{
    private InputStream source;
    private boolean     closeSource;
    private long        bytesRead;
    
    
    public CountingInputStream(InputStream source)
    {
        this.source     = source;
        this.closeSource= true;
        this.bytesRead  = -1;
    }
    
    
    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        int bytes = IoUtil.readUpTo(source, b, off, len);
        
        if (bytes == -1)
        {
            return(-1);
        }
        
        if (bytesRead == -1) 
        {
            bytesRead = bytes;
        } else
        {
            bytesRead += bytes;
        }
        
        return(bytes);
    }
    
    
    @Override
    public int read() throws IOException 
    {
        int b = source.read();
        
        if (b != -1)
        {
            if (bytesRead == -1) 
            {
                bytesRead = 1;
            } else
            {
                bytesRead++;
            } 
        }
        
        return(b);
    }

    
    @Override
    public long remaining()
    {
        // The size of this stream isn't possible to determine (as the only way 
        // to do so would be to read the stream!).
        return(-1);
    }


    @Override
    public long totalSize()
    {
        // May not be fully read yet, but all that's known of it is what's being
        // read through it.
        return(bytesRead);
    }
    

    @Override
    public int available() throws IOException
    {
        return(source.available());
    }
    
    
    @Override
    public void close() throws IOException
    {
        if (closeSource)
        {
            source.close();
        }
    }


    @Override
    public boolean isValid()
    {
        if (source instanceof Acceptor)
        {
            return(((Acceptor)source).isValid());
        }
        return(true);
    }
}
