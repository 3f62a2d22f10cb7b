package app.core;

import java.util.LinkedList;

/**
 * A pool of worker threads that hand each item submitted to the sender. The
 * first failure of a send is thrown again by join().
 */
public class Processor {

	private final String name;
	private final Sender sender;
	private final Thread[] workers;
	private final LinkedList queue = new LinkedList();
	private int busy;
	private boolean stopped;
	private Throwable failure;

	public Processor(String name, int size, Sender sender) {
		this.name = name;
		this.sender = sender;
		this.workers = new Thread[size];
	}

	/**
	 * Queues the item for the next free worker, starting the workers on first use.
	 */
	public synchronized void submit(Object item) {
		if (workers[0] == null) {
			for (int i = 0; i < workers.length; i++) {
				workers[i] = new Thread(this::work, name + "-" + (i + 1));
				workers[i].setDaemon(true);
				workers[i].start();
			}
		}
		queue.addLast(item);
		notifyAll();
	}

	/**
	 * Waits until every item submitted has been sent, then throws the first
	 * failure, if any.
	 */
	public void join() {
		Throwable t;
		synchronized (this) {
			while (!stopped && (!queue.isEmpty() || busy > 0)) {
				try {
					wait();
				} catch (InterruptedException e) {
					throw sneakyThrow(e);
				}
			}
			t = failure;
			failure = null;
		}
		if (t != null) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Stops the workers; items still queued are dropped.
	 */
	public synchronized void stopAll() {
		stopped = true;
		queue.clear();
		notifyAll();
	}

	private void work() {
		for (;;) {
			Object item;
			synchronized (this) {
				while (!stopped && queue.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (stopped) {
					return;
				}
				item = queue.removeFirst();
				busy++;
			}
			try {
				sender.send(item);
			} catch (Throwable t) {
				synchronized (this) {
					if (failure == null) {
						failure = t;
					}
				}
			} finally {
				synchronized (this) {
					busy--;
					notifyAll();
				}
			}
		}
	}

	// Throws any throwable, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
