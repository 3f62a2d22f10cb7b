package xpath;

/**
 * Runs the agent tasks of the applet (launch, reconnect, requests, terminate), each on a thread
 * of its own, so that a long one (the launch waits for the agent to start) holds up no other.
 */
public class AgentTaskRunner
{

	public static void submit (final AgentTask task)
	{
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run ()
			{
				task.execute();
			}
		}, "DTI Agent Task: " + task.getTaskName());
		thread.setDaemon(true);
		thread.start();
	}
}
