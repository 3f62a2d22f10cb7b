package xpath;

import arc.utils.Task;

/**
 * Simple runnable which calls Task.runGc().
 */
public final class TaskRunnable implements Runnable {
	public void run() {
		Task.runGc();
	}
}
