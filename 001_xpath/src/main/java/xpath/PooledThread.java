package xpath;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This thread is designed to be added to a thread pool. It keeps running
 * tasks until it has been idle for longer than the pool's idle timeout.
 */

public class PooledThread extends Thread {

  private static List allThreads = new LinkedList();

  /** Optional listener notified before and after each task is run */
  static TaskListener2 listener;

  private Map attributes = new HashMap();

  // this is the actual work that will be runnable
  private PoolWorker worker = null;

  private CallChain owner;

  private volatile boolean busy;

  public PooledThread() {
    super();
    worker = new PoolWorker(this);
    busy = false;
    owner = null;

    synchronized (allThreads) {
      allThreads.add(this);
    }
  }

  /**
   * Clear any private data. This should be called when the Thread has been
   * removed from the pool and before it is placed back in the pool.
   */
  protected void clearAttributes() {
    attributes.clear();
  }

  /**
   * Submit a Runnable to be executed by this thread. This method is called
   * by ThreadPool when allocating a thread from the pool.
   *
   * @return True if the runnable was accepted by this thread, false if
   * not.
   */
  public boolean submit(Runnable t) {
    return worker.offer(t);
  }

  /**
   * Run the thread when given permission to work
   */
  public final void run() {
    try {
      worker.run();
    } finally {
      synchronized (allThreads) {
        allThreads.remove(this);
      }
    }
  }

  public String toString() {
    return ThreadDescriber.describeThread(this);
  }

  void setBusy(boolean busy) {
    this.busy = busy;
  }
}
