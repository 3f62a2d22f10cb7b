package xpath;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * This class manages a set of threads that are to be used for the execution of
 * Runnables.
 */
public class ThreadPool {

  // the list of thread managers that are available.
  private static Stack idleThreads = new Stack();

  // the list of all live threads
  private static List allThreads = new ArrayList();

  // the current number of threads in the pool
  private static int threadCount;

  // Whether the server has requested us to shutdown.
  private static boolean shutdown = false;

  // the timeout to use in calls to thread.wait()
  private static long idleTimeout = 60 * 1000L;  // one minute

  /**
   * Gets the idle timeout.
   *
   * @return the idle timeout in milliseconds
   */
  public static synchronized long getIdleTimeout() {
    return idleTimeout;
  }

  /**
   * Get the next available ThreadManager from the stack of idle threads.
   *
   * @return A PooledThread that is ready for work.
   */
  private static synchronized PooledThread acquireThread() {

    PooledThread mgr;
    if (idleThreads.size() > 0) {
      // There are other idle threads, just pluck one from the list and
      // return it.
      mgr = (PooledThread) idleThreads.pop();
      mgr.clearAttributes();
    }
    else {
      // Create new thread to run in
      mgr = new PooledThread();
      mgr.start();
      allThreads.add(mgr);
      threadCount++;
    }
    // thread by default should be called "unnamed"
    mgr.setName("Unnamed");
    return mgr;
  }

  /**
   * Locate an available thread from the pool, assign the work to it, and
   * return it to the caller.
   *
   * @param calls The work that the thread should run.
   * @return The pooled thread that was acquired to run the code.
   */
  public static PooledThread execute(Runnable calls) {
    return executeNamed(calls, null);
  }

  public static PooledThread executeNamed(Runnable calls, String name) {
    PooledThread pt = acquireThread();
    if (name != null) {
      pt.setName(name);
    }
    while (!pt.submit(calls)) {
      pt = acquireThread();
    }
    return pt;
  }

  /**
   * Return a thread to the stack to be reused
   *
   * @param t The thread to be reused.
   */
  protected synchronized static void release(PooledThread t) {

    if (shutdown) {
      return;
    }

    // thread name should be reset
    t.setName("Pooled");
    idleThreads.push(t);
  }

  /**
   * Remove a thread
   *
   * @param t The thread that is to be forgotten.
   */
  protected synchronized static void forget(PooledThread t) {
    allThreads.remove(t);
    threadCount--;
  }
}
