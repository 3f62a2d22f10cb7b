/*
 * Asks the supervisor for the state of a named agent service on the task thread.
 */
package xpath;

public class AgentServiceTask extends AgentTask
{

	private String serviceName;
	private String serviceState;


	public AgentServiceTask (String serviceName)
	{
		this.serviceName = serviceName;
		this.serviceState = null;
	}


	@Override
	protected String doWork ()
	{
		this.serviceState = AgentSupervisor.queryAgent(this.serviceName);
		return null;
	}


	@Override
	public String getResult ()
	{
		// Unlike the base method, this does not join, so it returns null until the task has run.
		return this.serviceState;
	}


	@Override
	public String getTaskName ()
	{
		return "agent-service";
	}
}
