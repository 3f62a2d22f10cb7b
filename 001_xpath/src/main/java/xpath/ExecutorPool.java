/*
 * Hands each task to an idle TaskExecutor taken from a shared stack, starting a new executor
 * thread only when the stack is empty; an executor pushes itself back through release once its
 * task ends, so it can be reused.
 */
package xpath;

import java.util.Stack;

public class ExecutorPool {
	
	private static Stack pool = new Stack();
	
	public static void execute(Task2 task) {
		ExecutorPool.acquire().assign(task);
	}

	private static TaskExecutor acquire() {
		synchronized(pool) {
			if(pool.isEmpty()) {
				TaskExecutor executor = new TaskExecutor();
				Thread thread = new Thread(executor, "DTI Task Executor");
				thread.start();
				return executor;
			} else {
				return (TaskExecutor)pool.pop();
			}
		}
	}
	
	protected static void release(TaskExecutor executor) {
		synchronized(pool) {
			pool.push(executor);
		}
	}
}
