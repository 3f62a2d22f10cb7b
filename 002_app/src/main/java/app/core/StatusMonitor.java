/*
 * Follows a server task until markDone is called. awaitDone waits in pollInterval slices and,
 * after each slice that ends without completion, fetches the task's status on a duplicated
 * connection and passes it to the listener. cancel notifies the listener once and hands the
 * monitor to a worker from a shared static pool, starting a new thread when the pool is empty;
 * workers return themselves through recycleWorker. markDone notifies the listener once and wakes
 * any waiting thread.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlStringWriter;

import java.util.Stack;

public class StatusMonitor implements Marker2 {

	private static Stack pool = new Stack();
	private ServerConnection session;
	private long generation;
	private long taskId;
	private boolean done;
	private boolean cancelled;
	private long  pollInterval;
	private TaskListener listener;
	
	public StatusMonitor(ServerConnection session,long generation,long taskId,
						 long pollInterval,
						 TaskListener listener){
		this.session=session;
		this.generation=generation;
		this.taskId=taskId;
		this.done=false;
		this.cancelled=false;
		this.pollInterval=pollInterval;
		this.listener=listener;
	}
	
	public synchronized void cancel(){
		if (cancelled){
			return;
		}
		cancelled=true;
		this.listener.onCancel();
		dispatchMonitor(this);
	}
	
	final synchronized void awaitDone(){
		while (!done){
			try {
				// Waiting releases this object's lock so markDone can run; a pollInterval of 0
				// waits with no timeout, so no status polls happen until markDone wakes the
				// thread.
				wait(pollInterval);
			} catch (Throwable t){}
			if (done){
				break;
			}
			// The poll and the listener callback run while this monitor's lock is held, so cancel
			// and markDone block until it returns.
			describeTask();
		}
	}
	
	/**
	 * Dispatch this monitor to a worker.
	 **/
	private static void dispatchMonitor(StatusMonitor monitor){
		synchronized (pool){
			MonitorWorker worker;
			if (pool.isEmpty()){
				worker=new MonitorWorker();
				Thread thread=new Thread(worker,"Service Status Monitor");
				thread.start();
			} else {
				worker=(MonitorWorker)pool.pop();
			}			
			worker.assign(monitor);
		}
	}
	
	/**
	 * Called by a worker when it's done with a monitor.
	 **/
	static void recycleWorker(MonitorWorker worker){
		synchronized (pool){
			pool.add(worker);
		}
	}
	
	public synchronized void markDone(){
		if (done){
			return;
		}
		done=true;
		listener.onComplete();
		notifyAll();
	}
	
	private void describeTask(){
		try {
			// A separate connection is used per poll and always disconnected in finally; any
			// failure is swallowed, so a poll that fails just skips that update.
			ServerConnection conn=session.duplicate(true);
			try {
				XmlStringWriter args=new XmlStringWriter();
				// The id carries the generation as an attribute, for example gen="3" with task id
				// 42.
				args.add("id", 
						 new String[]{
								 "gen",String.valueOf(generation)
						 },
						 taskId);
				args.set("if-possible", true);
				XmlDoc.Element e=conn.invoke("system.session.task.describe",
						 				 args.build()).element("task");
				// With "if-possible" set a missing task yields no element, and then the listener
				// is not called.
				if (e!=null){
					TaskStatus status=new TaskStatus(e);
					listener.onResult(status);
				}
			} finally {
				conn.disconnect();
			}				
		} catch (Throwable t){}
    }
	
}
