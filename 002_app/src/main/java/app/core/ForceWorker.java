package app.core;

/**
 * A worker that takes queued forces and performs them until the queue releases it.
 */
public class ForceWorker implements Runnable {

	protected ForceWorker() {
		// do nothing
	}

	@Override
	public void run() {
		// each thread could be reused by many forces
		try {
			// get the next one
			for (DeferredForce w = ForceQueue.take(); w != null; w = ForceQueue.take()) {
				// let them handle the forcing
				w.force();
			}
		} catch (Throwable t) {
			// if crashed then record that this worker has gone
			ForceQueue.threadExited();
		}
	}
}
