package xpath;

/**
 * Callback interface that can be used to inform an outside class
 * whenever a task is about to be ran and after it has been ran.  In order
 * for this to work the producer(s) and consumer(s) of the listener must
 * agree of an arrangement.
 */
public interface TaskListener2 {

  public Object beforeRun(Runnable task);

  public void afterRun(Runnable task,Object arrangement);
}
