/*
 * Runnable that takes syncers from ForceScheduler and forces each one until takeNext returns null.
 */
package xpath;

public class ForceWorker implements Runnable {

	protected ForceWorker (){
		super ();
	}

	@Override
	public void  run ()
	{
		
		try {
			ChannelSyncer syncer = ForceScheduler.takeNext ();
			while     (syncer != null){ syncer.force (); syncer = ForceScheduler.takeNext (); }
		}
		catch (Throwable throwable){
			ForceScheduler.threadExited ();
		}
	}
}
