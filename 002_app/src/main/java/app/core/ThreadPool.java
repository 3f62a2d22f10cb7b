package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ThreadPool {
	/*
	 * pool of threads waiting to be allocated and executed
	 */
	private static Stack idle = new Stack();

	private static List allThreads = new ArrayList();

	private static int threadCount = 0;

	private static boolean shutdown = false;

	private static long idleTimeout = 60000;

	public synchronized static long getIdleTimeout() {
		return idleTimeout;
	}

	private synchronized static PooledThread acquire() {
		PooledThread next;

		if (idle.size() > 0) {
			next = (PooledThread) idle.pop();

			next.clearAttributes();
		} else
		{
			next = new PooledThread();

			next.start();

			allThreads.add(next);

			threadCount++;
		}

		next.setName("Unnamed");

		return next;
	}

	public static PooledThread execute(Runnable job) {
		return executeNamed(job, null);
	}

	public static PooledThread executeNamed(Runnable job, String name) {
		for (;;) {
			PooledThread worker = acquire();

			if (name !=null) {
				worker.setName(name);
			}

			/*
			 * it is possible that the dispatcher will return a thread that just
			 * timed out and died. If we didn't get the thread we need to
			 * acquire another.
			 */

			if (worker.offer(job)) {
				return worker;
			}
		}
	}

	protected synchronized static void release(PooledThread thread) {
		if (shutdown) {
			// do not return it to the pool if we're shutdown
			return;
		}

		thread.setName("Pooled");
		idle.push(thread);
	}

	protected synchronized static void discard(PooledThread thread) {
		allThreads.remove(thread);
		threadCount--;
	}
}
