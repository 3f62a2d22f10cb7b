/*
 * Thread subclass that adds itself to a shared static list when constructed and removes itself
 * when run() ends, handing its actual work to the TaskRunner it creates. Work arrives through
 * offer(). Per-thread attributes and an execution context can be attached, and ThreadDumps reads
 * that context when describing pooled threads.
 */
package app.core;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PooledThread extends Thread {
	/*
	 * a thread that lives in a pool and can be kept alive and reused for
	 * subsequent requests
	 */
	private static List allThreads = new LinkedList();

	static ThreadListener listener;

	private Map attributes = new HashMap();

	private TaskRunner runner = null;

	private ExecutionContext context;
	
	/**
	 * Volatile so a value written by setExecuting is seen by other threads without locking.
	 */
	private volatile boolean executing;

	public PooledThread() {
		runner = new TaskRunner(this);

		executing = false;
		context = null;

		// Every access to allThreads locks the list itself, because threads register and
		// unregister concurrently.
		synchronized (allThreads) {
			allThreads.add(this);
		}
	}

	protected void clearAttributes() {
		attributes.clear();
	}

	public boolean offer(Runnable runnable) {
		return runner.assign(runnable);
	}

	public static PooledThread current() {
		Thread thisThread = Thread.currentThread();

		/*
		 * only threads allocated from the pool are pooled threads
		 */
		if (thisThread instanceof PooledThread) {
			// Returns null when the caller is not running on a pooled thread.
			return (PooledThread) thisThread;
		}

		return null;
	}

	public void setAttribute(Object key, Object value) {
		attributes.put(key, value);
	}

	public void removeAttribute(Object key) {
		attributes.remove(key);
	}

	@Override
	public final void run() {
		try {
			runner.run();
		} finally {
			synchronized (allThreads) {
				allThreads.remove(this);
			}
		}
	}

	public synchronized ExecutionContext getContext() {
		return context;
	}

	public void appendContext(StringBuffer out) {
		ExecutionContext context = getContext();

		// Appends nothing when no context is attached.
		if (context == null) {
			return;
		}

		context.appendTo(out);

	}

	@Override
	public String toString() {
		return ThreadDescriber.describe(this);
	}

	void setExecuting(boolean flag) {
		executing = flag;
	}
}
