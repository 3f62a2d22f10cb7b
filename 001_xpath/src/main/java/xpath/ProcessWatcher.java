/*
 * Runnable for one launched process: it runs Exec.runProcess on the process with System.out and
 * stores the returned code, which stays -1 if that call throws. It then tells ProcessLauncher so
 * the process entry is removed.
 */
package xpath;

import arc.utils.Exec;

class ProcessWatcher implements Runnable {

	private long pid;
	private Process process;
	
	private boolean finished;
	private int exitCode;
	
	public ProcessWatcher(long pid, Process p) {
		this.pid = pid;
		this.process = p;
		
		this.finished = false;
		this.exitCode = -1;
	}
	
	public long getId() {
		return this.pid;
	}
	
	@Override
	public void run() {
		try {
			this.exitCode = Exec.runProcess(process, System.out);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		this.finished = true;
		
		// fire the terminated event
		ProcessLauncher.onProcessTerminated(this.getId(), this.exitCode);
	}
}
