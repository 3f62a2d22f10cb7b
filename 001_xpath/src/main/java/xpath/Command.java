package xpath;

/**
 * A Task that the applet submits to the Task Dispatcher without waiting for it
 * (its result is read later, or the task is followed as a Job).
 */
public abstract class Command extends Task2 {

	/**
	 * Enqueues the command, if it has not already been queued.
	 */
	public void submit() {
		enqueue();
	}
}
