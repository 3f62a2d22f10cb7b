/*
 * Checks on the task thread whether the agent process is running; isRunning reports the result
 * after join.
 */
package xpath;

public class IsRunningTask extends AgentTask
{

	private boolean running;


	public boolean isRunning ()
	{
		return this.running;
	}


	@Override
	protected String doWork ()
	{
		this.running = AgentSupervisor.isAgentRunning();
		return null;
	}


	@Override
	public String getTaskName ()
	{
		return "agent-is-running";
	}
}
