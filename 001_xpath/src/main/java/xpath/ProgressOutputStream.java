package xpath;

import java.io.IOException;
import java.io.OutputStream;

public class ProgressOutputStream extends OutputStream 
{
    private ProgressSink listener;
    private OutputStream out;
    private long        written;
    private long        threshold;
    private int         state;
    
    
    public ProgressOutputStream(OutputStream out)
    {
        this(null, out, 0, false);
    }
    
    
    /**  
     * Constructs this output stream with an underlying stream (<code>out</code>)
     * and a threshold value that will be reported to the sink as the largest
     * value, should bytes be monitored (<code>monitor</code> == true).
     *  
     */
    public ProgressOutputStream(ProgressSink listener, OutputStream out, 
                                long threshold, boolean monitor)
    {
        this.listener  = listener;
        this.out       = out;
        this.written   = 0;
        this.threshold = threshold;
        
        if(monitor)
        {
            state = 1;
        } else
        {
            state = 0;
        }
    }
    
    
    /**
     * Configures this stream to report bytes written to <code>listener</code>,
     * relative to the given <code>threshold</code>, if <code>monitor</code>
     * is set.
     * 
     */
    public void configure(ProgressSink listener, long threshold, boolean monitor)
    {
        this.listener = listener;
        this.threshold = threshold;
        
        if(monitor)
        {
            state = 1;
        } else
        {
            state = 0;
        }
    }
    
    
    /**
     * Writes <code>len</code> bytes from the specified byte array starting
     * at offset <code>off</code> to the underlying output stream. If a
     * listener is attached, the first monitored write reports the start of
     * progress, each write is reported to <code>consume</code>, and once the
     * threshold has been met the sink's <code>onStatus(0)</code> is called.
     * 
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException
    {
        if(listener == null)
        {
            out.write(b, off, len);
            return;
        }
        
        if(state == 1)
        {
            listener.onProgress(0, threshold);
            state = 2;
        }
        
        out.write(b, off, len);
        
        try
        {
            listener.consume(len);
            written += len;
        } catch(Throwable t)
        {
            throw new IOException(t.getMessage());
        }
        
        if(state == 2)
        {
            if(written >= threshold)
            {
                listener.onStatus(0);
                state = 0;
            }
        }
    }
    
    
    /**
     * Writes the byte to the underlying output stream. If a listener is
     * attached, the byte is reported to <code>consume</code> and once the
     * threshold has been met the sink's <code>onStatus(0)</code> is called.
     * 
     */
    @Override
    public void write(int b) throws IOException
    {
        if(listener == null)
        {
            out.write(b);
            return;
        }
        
        if(state == 1)
        {
            listener.onProgress(0, threshold);
            state = 2;
        }
        
        out.write(b);
        
        try
        {
            listener.consume(1);
            written++;
        } catch(Throwable t)
        {
            throw new IOException(t.getMessage());
        }
        
        if(state == 2)
        {
            if(written == threshold)
            {
                listener.onStatus(0);
                state = 0;
            }
        }
    }
    
    
    /**
     * Passes flush to the underlying stream.
     * 
     * @throws java.io.IOException
     */
    @Override
    public void flush() throws IOException
    {
        out.flush();
    }

    
    /**
     * Detaches the listener, calling its <code>onStatus(0)</code> first
     * unless a monitored write is in progress.
     */
    public void detach()
    {
        if(state != 2 && listener != null)
        {
            listener.onStatus(0);
            state = 0;
        }
        
        listener = null;
    }
}
