package app.core;

import arc.mf.client.RemoteServer;
import arc.mf.client.ServerClient;

import java.io.IOException;
import java.util.Stack;

/**
 * A pool of connections to one server: connections released by their users are handed out again.
 * (The applet called it xpath.ConnectionPool.)
 */
public class ConnectionManager
{

	private ServerClient client;
	private ProgressListener2 handler;
	private Stack idleConnections;
	
	public ConnectionManager(ServerClient client, ProgressListener2 handler)
	{
		this.client = client;
		this.handler = handler;
		this.idleConnections = new Stack();
	}
	
	public synchronized void setHandler(ProgressListener2 handler)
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
			cxn = new DelegatingConnection(this, base);
		}
		else
		{
			cxn = (ServerConnection)idleConnections.pop();
		}
		cxn.setMonitor(handler);
		return cxn;
	}
	
	public void closeAll() throws IOException
	{
		while (!idleConnections.isEmpty())
		{
			DelegatingConnection cxn = (DelegatingConnection)idleConnections.pop();
			cxn.getXmlWriter().onDisconnect(true, true);
		}
	}
	
	/**
	 * Returns a connection to the idle stack if it can be reused.
	 */
	synchronized void release(ServerConnection cxn)
	{
		if (cxn.supportsRetry())
		{
			idleConnections.push(cxn);
		}
	}

	public ServerClient getConnectionParameters()
	{
		return getClient();
	}

	/**
	 * A connection to the applet's server (ServerConnection.setServer), in the session that the page's
	 * cookie (ServerConnection.setHttpCookie, NAME=SESSION) carries. Any connection serves the namespace.
	 */
	public static ServerConnection getConnection(String namespace) throws IOException
	{
		RemoteServer server = ServerConnection.getServer();
		if (server == null)
		{
			throw new IOException("No server: the applet was not given a code base");
		}
		ServerConnection cxn = server.getConnection();
		String cookie = server.getDomain();
		if (cookie != null && cookie.indexOf('=') != -1)
		{
			String session = cookie.substring(cookie.indexOf('=') + 1);
			cxn.logon(session.indexOf(';') == -1 ? session : session.substring(0, session.indexOf(';')));
		}
		return cxn;
	}

	/**
	 * Returns a connection its user has finished with to its pool.
	 */
	static void retry(ConnectionManager owner, ServerConnection cxn)
	{
		owner.release(cxn);
	}
}
