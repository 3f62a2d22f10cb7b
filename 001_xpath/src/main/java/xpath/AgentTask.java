/*
 * Runs a piece of agent work once on AgentTaskRunner and lets any thread wait for the outcome.
 * start submits the task at most once. join starts it if needed and blocks until execute, on the
 * runner thread, calls complete or fail, which set done and notify. getResult joins and then
 * returns doWork's string.
 */
package xpath;

import java.io.IOException;

public abstract class AgentTask
{

	private boolean done    = false;
	private boolean started = false;
	private Throwable     error = null;
	private String        result = null;


	public synchronized boolean isDone ()
	{
		return this.done;
	}


	private synchronized void awaitCompletion ()
	{
		while (!this.done)
		{
			try
			{
				// wait releases the monitor so complete or fail can run; interrupts are swallowed
				// and the wait resumes.
				this.wait();
			}
			catch (Throwable t)
			{
			}
		}
		// A failure from doWork is rethrown here on the waiting thread unchanged, whether checked
		// or not.
		if (this.error != null) throw sneakyThrow(this.error);
	}


	public synchronized void start ()
	{
		if (!this.started)
		{
			this.started = true;
			AgentTaskRunner.submit(this);
		}
	}


	public synchronized void join ()
	{
		start();
		awaitCompletion();
	}


	public synchronized String getResult ()
	{
		join();
		return this.result;
	}


	private synchronized void complete (String result)
	{
		this.result = result;
		this.done = true;
		this.notify();
	}


	private synchronized void fail (Throwable t)
	{
		this.error = t;
		this.done = true;
		this.notify();
	}


	public final void execute ()
	{
		try
		{
			System.out.println("RUNNING TASK: " + getTaskName());
			String result = doWork();
			System.out.println("COMPLETED: " + result);
			complete(result);
		}
		catch (Throwable t)
		{
			System.out.println("ERROR: " + t.getMessage());
			t.printStackTrace();
			fail(t);
		}
	}


	protected abstract String doWork () throws IOException;


	public abstract String getTaskName ();


	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow (Throwable t) throws T
	{
		throw (T) t;
	}

}
