/*
 * Feeds submitted tasks to ExecutorPool from a single dispatcher thread. submit appends a task
 * under the instance lock and wakes that thread, which takes tasks off in FIFO order and hands
 * each one to the pool. start must be called before anything queued will run. stop clears the
 * running flag and wakes the thread so its loop ends.
 */
package xpath;

import java.util.LinkedList;

public class TaskDispatcher implements Runnable {

	private boolean running;
	private LinkedList queue;
	
	public TaskDispatcher() {
		this.queue = new LinkedList();
		this.running = true;
	}
	
	private static TaskDispatcher instance = new TaskDispatcher();
	
	public static void start2() {
		
		Thread thread = new Thread(instance, "DTI Dispatcher");
		thread.start();
	}
	
	public static void start() {
		start2();
	}

	public static synchronized void stop() {
		instance.requestStop();
	}
	
	private synchronized void requestStop() {
		this.running = false;
		notifyAll();
	}
	
	public static void submit(Task2 task) {
		
		instance.enqueue(task);
	}
	
	private synchronized void enqueue(Task2 task) {
		System.out.println("DTI: Task Dispatcher: add to queue ..");
		this.queue.add(task);
		notifyAll();
	}
	
	@Override
	public synchronized void run() {
		
		System.out.println("DTI: Task Dispatcher: running..");
		
		while(this.running) {
			
			if(this.queue.isEmpty()) {
				
				try {
					// wait releases the instance lock, which lets enqueue and requestStop run and
					// then notify this thread.
					wait();
				} catch (Throwable ignored) {
					System.out.println("Wait failed: " + ignored.getMessage());
				}
				
			} else {
				
				System.out.println("DTI: Task Dispatcher: remove from queue ..");
				Task2 task = (Task2)this.queue.remove();
				try {
					System.out.println("DTI: Task Dispatcher: executing ..");
					// assign only stores the task and wakes a pool thread, so this returns without
					// waiting and a slow task does not hold up the queue.
					ExecutorPool.execute(task);
					System.out.println("DTI: Task Dispatcher: executed ..");
				} catch (Throwable ex) {
					System.out.println("DTI: Task Dispatcher: execute failed: " + ex.getMessage());
					ex.printStackTrace();
				}
			}
		}
		
		System.out.println("DTI: Task Dispatcher: no longer running");
		this.running = true;
	}
}
