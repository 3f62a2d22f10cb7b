package xpath;

import app.core.Clock;

/**
 * Does the work of a pooled thread: waits for submitted tasks and runs them.
 */
class PoolWorker implements Runnable {

  private Runnable task = null;
  private PooledThread owner;
  private boolean stopped = false;

  public PoolWorker(PooledThread pt) {
    super();
    owner = pt;
  }

  public synchronized boolean offer(Runnable t) {
    if (stopped) {
      return false;
    }
    task = t;
    notify();
    return true;
  }

  /**
   * Check for client task requests and run them.
   */
  public void run() {

    boolean keepGoing = true;
    while (keepGoing) {
      Runnable t = awaitTask(ThreadPool.getIdleTimeout());
      if (t == null) {
        break;
      }
      Object listenerInfo = null;
      if (PooledThread.listener != null) {
        listenerInfo = PooledThread.listener.beforeRun(t);
      }
      try {
        runTask(t);
      }
      catch (RuntimeException e) {
        Thread.currentThread().getUncaughtExceptionHandler()
            .uncaughtException(Thread.currentThread(), e);
      }
      if (PooledThread.listener != null) {
        PooledThread.listener.afterRun(t, listenerInfo);
      }
      ThreadPool.release(owner);
    }

    // If we get here, this thread is expired so remove it from the pool
    ThreadPool.forget(owner);
  }

  private synchronized Runnable awaitTask(long timeout) {
    // Now check for any work that the server wants us to do. If there is
    // nothing for the set timeout, then we die.
    long start = Clock.now();
    while (task == null) {
      try {
        wait(timeout);
      }
      catch (Throwable t) {
      }
      if (stopped) {
        return null;
      }
      else if (task != null) {
        break;
      }

      // when spurrious wakeups occur, just make sure we
      // continue to timeout at the appropriate time
      if ((Clock.now() - start) >= timeout) {
        stopped = true;
        return null;
      }
    }
    Runnable t = task;
    task = null;
    return t;
  }

  private void runTask(Runnable t) {
    // execute the task
    owner.setBusy(true);
    try {
      t.run();
    }
    finally {
      owner.setBusy(false);
    }
  }
}
