/*
 * Re-reads the agent's rendezvous from the supervisor on the task thread; isConnected is true only
 * when it came back non-null.
 */
package xpath;

import app.core.RendezvousInfo;

public class AgentReconnectTask extends AgentTask
{

	private RendezvousInfo port;


	public boolean isConnected ()
	{
		return this.port != null;
	}


	public RendezvousInfo getPort ()
	{
		return this.port;
	}


	@Override
	protected String doWork ()
	{
		this.port = AgentSupervisor.refreshRendezvous();
		return null;
	}


	@Override
	public String getTaskName ()
	{
		return "agent-reconnect";
	}
}
