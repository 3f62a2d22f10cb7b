/*
 * Limits reads from a source stream to a range while keeping a logical position. position starts
 * at the given start and reading stops when it equals length, so remaining() is length minus
 * position; a length of -1 turns off the limit. seek maps logical positions onto the source when
 * the source is itself an EntryInputStream, and otherwise can only skip forward. close closes the
 * source once and then drops it.
 */
package xpath;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream that wraps another InputStream having a particular data size filtering
 * the data from the source stream, only allowing a maximum amount of data.
 */
public class RangeInputStream extends EntryInputStream 
{
    private InputStream source;
    private long        length;
    private long        position;
    /**
     * Cleared after the first close, so a second close does nothing.
     */
    private boolean     closeSource;


    public RangeInputStream(InputStream input, long length)
    {
        this(input, 0, length);
    }


    public RangeInputStream(InputStream input, long start, long length)
    {
        this.source      = input;
        this.length      = length;
        // The source is not moved here; start only sets the logical position that reads and seeks
        // count from.
        this.position    = start;
        this.closeSource = true;
    }


    @Override
    public long getPosition()
    {
        return(position);
    }


    @Override
    public boolean isSeekable()
    {
        if(source instanceof EntryInputStream)
        {
            return((((EntryInputStream)source).isSeekable()));
        }
        return(false);
    }


    /**
     * Sets the stream to the given position.
     */
    @Override
    public long seek(long position) throws IOException
    {
        if(position == this.position)
        {
            return(this.position);
        }

        if(source instanceof EntryInputStream)
        {
            EntryInputStream stream = (EntryInputStream)source;
            
            long current = stream.getPosition();

            if(current < 0)
            {   
                throw(new IOException("Invalid stream position: " + current));
            }
            
            // diff is the offset between the source position and the logical position: with the
            // source at 100 and this.position at 0, diff is 100, so seek(40) asks the source for
            // 140 and, if it lands there, position becomes 40.
            long diff = current-this.position;
            
            // Any position at or beyond length is rejected, so seeking exactly to the end also
            // throws.
            if(position >= this.length)
            {
                throw(new IOException("Attempt to seek past end of stream (size=" + this.length + "): " + position));
            }           
            
            this.position = stream.seek(diff + position) - diff;
        } else
        {
            // Without a seekable source the target must lie ahead: from 10, seek(25) skips 15
            // bytes, while seek(5) throws.
            long skip = position - this.position;

            if(skip < 0)
            {
                throw(new IOException("Cannot seek backwards in underlying non-seekable stream"));
            }

            IoUtil.skipFully(source, skip);

            this.position += skip;
        }

        return(this.position);
    }


    @Override
    public int read(byte[] buffer, int off, int len) throws IOException
    {
        if(source == null)
        {
            return -1;
        }

        if(position == length)
        {
            return(-1);
        }
        
        // Caps the request at the bytes left in the range, so at position 90 of 100 a request for
        // 50 reads at most 10; an unbounded (-1) range passes len through unchanged.
        if(length != -1 && (position + len) > length)
        {
            len = (int)(length - position);
        }
        
        int read = IoUtil.readUpTo(source, buffer, off, len);

        // If the source ends inside a bounded range, the data is shorter than promised, so this
        // throws instead of returning -1.
        if (read == -1)
        {
            if (length == -1)
            {
                return -1;
            }
            throw(new EOFException("End of stream found (EOF). Attempting to read " + len + " byte(s). Read " + position + " byte(s) so far. Expected to read a total of " + length + " byte(s)"));
        }
        
        if (read < -1)
        {
            throw(new IOException("Underlying stream indicated it has read less than -1 bytes: " + read));
        }
        
        position += read;
        
        return(read);
    }


    @Override
    public int read() throws IOException
    {
        if(position == length)
        {
            return(-1);
        }

        int ch = source.read();
        
        if(ch >= 0)
        {
            position++;
        }
        return(ch);
    }

    
    @Override
    public long remaining()
    {
        if(source == null)
        {
            return(0);
        }
        return(length - position);
    }


    @Override
    public long totalSize()
    {
        if(source == null)
        {
            return(0);
        }
        return(length);
    }


    @Override
    public void skipAll() throws IOException
    {
        // Skips the rest of the range on the source and moves position to the end; once the range
        // is used up, nothing happens.
        if(remaining() > 0)
        {
            IoUtil.skipFully(source, remaining());
            position = length;
        }
    }


    @Override
    public void close() throws IOException
    {
        if(closeSource)
        {
            source.close();
            source = null;
            closeSource = false;
        }
    }
}
