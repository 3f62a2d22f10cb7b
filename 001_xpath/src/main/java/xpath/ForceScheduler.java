package xpath;

import java.util.LinkedList;

public class ForceScheduler {
	
	
	private static LinkedList queue;
	private static int maxThreads;
	private static int threadCount;
	private static int waitingTakers;
	private static boolean stopRequested;
	
	private static long enqueuedCount;
	
	static 
	{
		
		queue  = new LinkedList();
		
		maxThreads     = 8;
		threadCount    = 0;
		waitingTakers  = 0;
		stopRequested  = false;
		
		enqueuedCount = 0;

	}
	
	/**
	 * will guarantee that the request is picked up 
	 * by a thread and normally will cause a thread to 
	 * be started
	 * 
	 * @param syncer The channel to enqueue for flushing
	 */
	public static synchronized void enqueue (ChannelSyncer syncer)
	{
		queue.add (syncer);			
		++ enqueuedCount;
		// start a worker only when none is waiting for work
		if (waitingTakers==0 && threadCount < maxThreads)
		{
			new Thread (new ForceWorker(), "Async File Channel Force").start ();
			++ threadCount;
		}
		if (waitingTakers> 0 )
		{
			ForceScheduler.class.notifyAll ();
		}
	}
	
	/**
	 * used to remove the syncer from the queue
	 */
	public static synchronized void dequeue (ChannelSyncer syncer){
		queue.remove (syncer);
	}
	
	/**
	 * used by ForceWorker to annouce that a worker thread has
	 * died
	 */
	protected static synchronized void threadExited () {
		--threadCount;
	}
	
	public static synchronized ChannelSyncer takeNext () {
		
		if (queue.isEmpty())
		{
			
			waiting:
			{
				try
				{	
					++ waitingTakers;	
					do 
					{
						if (!queue.isEmpty()) break waiting;
						try { ForceScheduler.class.wait (); }
						catch (Throwable throwable){/* IGNORE */}
						// shrink the pool while more threads run than allowed
						if (threadCount > maxThreads){
							-- threadCount;
							return null;
						}
						
					}
					while (! stopRequested);
					return null;
				}
				finally {--waitingTakers;}
			}
			
		}
		return (ChannelSyncer) queue.removeFirst ();
	}
	
	
	

}
