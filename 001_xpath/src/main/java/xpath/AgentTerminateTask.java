/*
 * Asks the supervisor to stop the agent on the task thread and gives no result.
 */
package xpath;

public class AgentTerminateTask extends AgentTask
{

	public AgentTerminateTask ()
	{
	}


	@Override
	protected String doWork ()
	{
		AgentSupervisor.stopAgent();
		return null;
	}


	@Override
	public String getTaskName ()
	{
		return "agent-terminate";
	}
}
