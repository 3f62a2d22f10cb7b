package xpath;

import java.nio.channels.FileChannel;

/**
 * Forces the channel to storage asynchronously, through ForceScheduler,
 * each time the bytes added since the last request reach the threshold.
 */
public class ChannelSyncer {
	
	
	private FileChannel channel;
	private long threshold;
	private boolean forceMetadata;
	
	private long pendingBytes;
	private boolean closed;
	private boolean scheduled;
	private boolean forcing;
	private int waiterCount;
	private long forceCount;
	

	public synchronized void addBytes (long numBytes)
	{
				
		pendingBytes += numBytes;
		if (pendingBytes >= threshold) {
			schedule ();
			pendingBytes = 0;
		}
		
	}

	public synchronized void schedule ()
	{
		
		
		if (scheduled == false){
			
			ForceScheduler.enqueue (this);
			scheduled = true;
			
		}
			
	}

	public synchronized void close (){
		
		closed = true;
		ForceScheduler.dequeue (this);
		
	}
	
	private synchronized void clearQueued (){
		scheduled = false;
	}
	
	
	private synchronized boolean beginForce (boolean close){
		
		if (closed) return false;
		
		if (forcing){
			
			++ waiterCount;
			try     { while (forcing){ try {wait();} catch (Throwable throwable){/* IGNORE */}} }
			finally { -- waiterCount;}
		}
		
		// lock the channel ...
		this.forcing = true;
		
		if (close) this.close();
		
		return true;
	}
	
	private synchronized void endForce ()
	{ 
		++ forceCount;
		forcing = false;
				
		if (waiterCount > 0){
			notifyAll ();
		}
	}
	
	protected void  force ()
	{
		
		/*
		 * sequence: to ensure that one and only one pending
		 * call's ask to flush a channel can be outstanding 
		 * at once:
		 * 
		 * 1. sets some state cleared when the thread picks 
		 *    it up ...
		 * 2. ensures no concurrent calls to the channel are made
		 *    while one is being executed
		 * 3. clears the state in 1.
		 */
		try  
		{
			
			if (beginForce (false) == true)
			{
				try            { channel.force(forceMetadata); }
		        catch (Throwable tf){/* IGNORE */}
				finally        { endForce ();}
			}
		}
		finally { clearQueued (); }
		
	}




}
