package xpath;

import app.core.ServerConnection;

import arc.mf.client.ServerClient;

import java.io.IOException;
import java.util.Stack;

public class ConnectionPool
{

	private ServerClient client;
	private ConnectionHandler handler;
	private Stack idleConnections;
	
	public ConnectionPool(ServerClient client, ConnectionHandler handler)
	{
		this.client = client;
		this.handler = handler;
		this.idleConnections = new Stack();
	}
	
	public synchronized void setHandler(ConnectionHandler handler)
	{
		this.handler = handler;
	}
	
	public ServerClient getClient()
	{
		return client;
	}
	
	public synchronized ServerConnection acquire() throws IOException
	{
		ServerConnection cxn;
		if (idleConnections.isEmpty())
		{
			ServerConnection base = client.createConnection();
			cxn = new PooledConnection(this, base);
		}
		else
		{
			cxn = (ServerConnection)idleConnections.pop();
		}
		cxn.setHandler(handler);
		return cxn;
	}
	
	public void closeAll() throws IOException
	{
		while (!idleConnections.isEmpty())
		{
			PooledConnection cxn = (PooledConnection)idleConnections.pop();
			cxn.getDelegate().close(true, true);
		}
	}
	
	/**
	 * Returns a connection to the idle stack if it can be reused.
	 */
	synchronized void release(ServerConnection cxn)
	{
		if (cxn.isReusable())
		{
			idleConnections.push(cxn);
		}
	}
	
}
