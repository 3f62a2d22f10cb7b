package app.core;

import java.nio.channels.FileChannel;

/**
 * A class that handles the actual forcing of buffered data out to disk.
 * The implementation allows the app to delay forcing of data by counting
 * number of bytes written to the output.
 */
public class DeferredForce {

	/** The channel on which we will be forcing */
	private FileChannel channel;

	/** The number of bytes to force at */
	private long forceAt;

	/** True to force metadata as well as data, else data only */
	private boolean forceMetadata;

	/** The number of bytes accumulated since the last scheduled force */
	private long forceAccumulation;

	/** True once this object has been closed */
	private boolean isClosed;

	/** True if this object is in the force queue */
	private boolean isQueued;

	/** True if this object is performing a force at the moment */
	private boolean isForcing;

	/** The number of callers waiting for a force to complete */
	private int waitingCount;

	/** The number of completed forces */
	private long forceCalls;

	public DeferredForce(FileChannel channel, long forceAt, boolean forceMetadata) {
		this.channel = channel;
		this.forceAt = forceAt;
		this.forceMetadata = forceMetadata;
	}

	/**
	 * Tell us that we have accumulated a certain amount of bytes that have not
	 * yet been force to disk.
	 *
	 * @param count
	 *            Count of bytes not yet forced to disk.
	 */
	public synchronized void addBytes(long count) {
		// add on the number of bytes
		forceAccumulation += count;

		// if we reached the limit set force to be queued
		if (forceAccumulation >= forceAt) {
			schedule();
			forceAccumulation = 0;
		}
	}

	/**
	 * Request that this class be scheduled for a force. Does nothing if already
	 * scheduled.
	 */
	public synchronized void schedule() {
		// if we are already queued then return
		if (isQueued) {
			return;
		}

		// queue now
		ForceQueue.submit(this);
		isQueued = true;
	}

	/**
	 * Close our operation with the channel. Removes anything from the queue
	 */
	public synchronized void close() {
		// set closed (used in case of force in progress).
		isClosed = true;
		ForceQueue.cancel(this);
	}

	/**
	 * We have deemed to forced the data and can remove any references to
	 * thinking we are forced.
	 */
	private synchronized void clearScheduled() {
		isQueued = false;
	}

	/**
	 * Record that we are beginning forcing the channel.
	 *
	 * @return True if we are clear to force, false if we cannot force and forcing
	 *         should not continue
	 */
	private synchronized boolean beginForce(boolean isClose) {
		// if closed then we will simply return now
		if (isClosed) {
			// closed therefore we do not force
			return false;
		}

		// if we are currently forcing then we wait
		if (isForcing) {
			// we are waiting for a force
			this.waitingCount++;

			// now wait
			try {
				// wait while another force is running
				while (isForcing) {
					// wait
					try {
						wait();
					} catch (Throwable t) {
						// ignore
					}
				}
			} finally {
				// we have completed the waiting
				this.waitingCount--;
			}
		}

		// ok to proceed now
		isForcing = true;

		// if we are closing then now we declare that the object is closed,
		// before even forcing
		if (isClose) {
			close();
		}

		// we continue with the force
		return true;
	}

	/**
	 * Record that we have completed a force
	 */
	private synchronized void endForce() {
		// indicate done and notify any waiters
		forceCalls++;
		isForcing = false;
		if (waitingCount > 0) {
			notifyAll();
		}
	}

	/**
	 * Costly but safe force method. Once closed we cannot re-open.
	 */
	protected void force() {
		// ensure force is removed at the end
		try {
			// grab the force lock
			if (!beginForce(false)) {
				return;
			}

			// try to force
			try {
				channel.force(forceMetadata);
			} catch (Throwable t) {
				// do nothing on failure, just hope that next time will work like
				// this is all we can do really. Doubtful we can pass on failures
				// to anyone
			} finally {
				// complete force by declaring counting it and setting force
				// complete
				endForce();
			}
		} finally {
			// remove from queue
			clearScheduled();
		}
	}
}
