package app.core;

class MonitorWorker implements Runnable {

	/**
	 * If set to true, the worker will stop execution when it next wakes up.
	 */
	private boolean stopped=false;
	
	private StatusMonitor task;
	
	public MonitorWorker(){}
	
	public synchronized void run() {
		while (!stopped){
		   if (task==null){
		   	  try {
		   	  	 wait();
		   	  } catch (Throwable t){}
		   } else {
			 try {
			 	task.awaitDone();
			 } finally {
			   task=null;
			   StatusMonitor.recycleWorker(this);
			 }
		   }
		}
	}
	
	public synchronized void assign(StatusMonitor task){
		this.task=task;
		notifyAll();
	}

}
