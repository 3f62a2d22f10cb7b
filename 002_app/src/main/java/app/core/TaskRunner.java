package app.core;

class TaskRunner implements Runnable {
	/*
	 * hands tasks to a pooled thread and waits for the next one
	 */
	private Runnable task = null;

	private PooledThread owner;

	private boolean closed = false;

	public TaskRunner(PooledThread owner) {
		this.owner = owner;
	}

	/*
	 * return true if task was delivered to the worker thread or false if the
	 * worker was too slow to pick up the job and another worker thread should
	 * be used.
	 */
	public synchronized boolean assign(Runnable task) {
		if (closed) {
			return false;
		}

		this.task = task;
		notify();
		return true;
	}

	@Override
	public void run() {
		boolean running = true;

		while (running) {
			Runnable task = awaitTask(ThreadPool.getIdleTimeout());

			if (task == null) {
				break;
			}

			Object token = null;

			if (PooledThread.listener != null) {
				token = PooledThread.listener.beforeRun(task);
			}

			try {
				execute(task);
			} catch (RuntimeException e) {
				Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
			}

			if (PooledThread.listener != null) {
				PooledThread.listener.afterRun(task, token);
			}

			ThreadPool.release(owner);
		}

		ThreadPool.discard(owner);
	}

	private synchronized Runnable awaitTask(long maxWait) {
		long start = Clock.now();

		while (task == null) {
			try {
				wait(maxWait);
			} catch (Throwable t) {
				/*
				 * ignore, we'll retry
				 */
			}

			if (closed) {
				return null;
			}

			if (this.task != null) {
				break;
			}

			// no task arrived within maxWait: close this runner
			if (Clock.now() - start >= maxWait) {
				this.closed = true;
				return null;
			}
		}

		Runnable assignedTask = this.task;

		this.task = null;

		return assignedTask;
	}

	private void execute(Runnable task) {
		owner.setExecuting(true);

		try {
			task.run();
		} finally {
			owner.setExecuting(false);
		}
	}
}
