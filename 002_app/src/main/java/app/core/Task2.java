package app.core;

/**
 * A task that can be run.
 */
public interface Task2 {

	/**
	 * Runs the task.
	 */
	void run();
	
}
