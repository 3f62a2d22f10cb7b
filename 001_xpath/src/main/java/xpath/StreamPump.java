/*
 * Copies each line from a reader to a LinePrinter on the thread that runs it, while awaitDone
 * blocks until copying stops. The finally block marks done under the object's lock, so end of
 * input or any read or print error wakes a waiter.
 */
package xpath;

import java.io.BufferedReader;

public class StreamPump
    implements Runnable
{
    private LinePrinter sink;
    private BufferedReader reader;
    private boolean done;
       
    public StreamPump (BufferedReader reader, LinePrinter sink)
    {
        this.reader = reader;
        this.sink = sink;
        this.done = false;
    }
    
    public synchronized void awaitDone ()
    {
        // Looping on the flag covers run finishing before the wait and spurious wakeups;
        // interrupts are swallowed, so waiting continues.
        while (! done)
        {
            try
            {
                wait ();
            } catch (Throwable ignored)
            {}
        }
    }
      
    @Override
    public void run ()
    {
        PooledThread.currentThread ().setName ("OutputSink");
        
        try
        {
            String value;
            
            while ((value = reader.readLine ()) != null)
                sink.printLine (value);
        } catch (Throwable ignored)
        {}
        finally
        {
            markDone ();
        }
    }
    
    private synchronized void markDone ()
    {
        done = true;
        notify ();
    }
}
