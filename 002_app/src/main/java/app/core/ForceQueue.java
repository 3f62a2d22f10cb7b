package app.core;

import java.util.LinkedList;

/**
 * Class which handles checking forces. This implementation is a first in first
 * out (FIFO) queue served by a limited number of worker threads.
 */
public class ForceQueue {

	/** The pending forces in submission order */
	private static LinkedList queue;

	/** The alloted maximum number of threads in the queue handling */
	private static int maxThreads;

	/** The current number of active threads */
	private static int threadCount;

	/** The number of threads waiting on the forces queue */
	private static int waitingCount;

	/** Are we shutting down now */
	private static boolean isShutdown;

	/** The number of attempts we have made all time */
	private static long attemptCount;

	static {
		// list representing a queue of actions
		queue = new LinkedList<>();

		// allowed number of threads
		maxThreads = 8;

		// count of threads
		threadCount = 0;

		// count of number waiting for work
		waitingCount = 0;

		// are we shutdown or not
		isShutdown = false;

		// count of attempts
		attemptCount = 0;
	}

	/**
	 * Submit a force worker for completion
	 *
	 * @param w
	 *            The entity that will perform the forcing
	 */
	public static synchronized void submit(DeferredForce w) {
		// add the runnable
		queue.add(w);

		// add attempt to queue
		attemptCount++;

		// if no waiting threads and we have not exceeded thread count
		// then start a new one
		if (waitingCount == 0 && threadCount < maxThreads) {
			// create the thread and start it
			new Thread(new ForceWorker(), "Async File Channel Force").start();

			// go up the count
			threadCount++;
		}

		// if there are waiting threads then notify them
		if (waitingCount > 0) {
			ForceQueue.class.notifyAll();
		}
	}

	/**
	 * Remove a pending force from the queue.
	 * @param w		The object we wish to cancel
	 */
	public static synchronized void cancel(DeferredForce w) {
		// remove the entry.
		queue.remove(w);
	}

	/**
	 * A thread has exited.
	 */
	protected static synchronized void threadExited() {
		// reduce thread count
		threadCount--;
	}

	/**
	 * Take the next force and remove it from the queue. If we are shutting
	 * down then do not take and instead return null.
	 *
	 * @return The next entry to process taken off the queue
	 */
	public static synchronized DeferredForce take() {
		// if no more items
		if (queue.isEmpty()) {
			// say waiting
			waitingCount++;

			// now wait for arrival
			try {
				// wait till an item first arrives on the queue to process
				while (queue.isEmpty()) {
					// wait for next update
					try {
						ForceQueue.class.wait();
					} catch (Throwable t) {
						// ignore and check the queue again
					}

					// if we have grown bigger in size than need be then shrink
					// back
					if (threadCount > maxThreads) {
						threadCount--;
						return null;
					}

					// is it time to shutdown
					if (isShutdown) {
						return null;
					}
				}
			} finally {
				// remove from waiting count in all cases
				waitingCount--;
			}
		}

		// return the removed first element
		return (DeferredForce) queue.removeFirst();
	}
}
