/*
 * Worker loop for one pooled thread: assign stores a task and wakes the thread, which runs the
 * task, clears the slot and returns itself to ExecutorPool for reuse.
 */
package xpath;

public class TaskExecutor implements Runnable {

	private boolean running;
	private Task2 task;
	
	public TaskExecutor() {
		this.running = true;
		this.task = null;
	}
	
	public synchronized void assign(Task2 task) {
		this.task = task;
		notify();
	}

	@Override
	public final synchronized void run() {
		while(this.running) {
			
			if(this.task == null) {
				try {
					wait();
				} catch (Throwable ignored) {
					// don't care
				}
			} else {
				this.task.run();
				this.task = null;
				ExecutorPool.release(this);
			}
		}
	}
}
