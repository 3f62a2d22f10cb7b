/*
 * Wraps a ServerConnection taken from a ConnectionPool. receive, send, setTransport and connect
 * are forwarded to the delegate through getDelegate. close decides between a remote close of the
 * delegate and handing this wrapper back to the pool. After a remote close with abortAsyncTasks,
 * the delegate is detached, and any later forwarded call fails with "Connection has been
 * discarded".
 */
package xpath;

import app.core.ServerConnection;

import arc.archive.ArchiveXmlOutput;
import arc.file.matching.FileSystemCompiler;
import arc.message.DimeRecord;
import arc.mf.applet.dti.job.Job;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.net.SocketException;
import java.util.zip.DataFormatException;

public class PooledConnection extends ServerConnection
{

	private ConnectionPool pool;
	private ServerConnection delegate;
	
	public PooledConnection(ConnectionPool pool, ServerConnection delegate)
	{
		// The wrapper is built on the pool's client, not the delegate's.
		super(pool.getClient());
		this.pool = pool;
		this.delegate = delegate;
	}
	
	/**
	 * Synchronized against detach, so callers see either the live delegate or the discarded error.
	 */
	public synchronized ServerConnection getDelegate()
	{
		if (delegate == null)
		{
			throw sneakyThrow(new Exception("Connection has been discarded"));
		}
		return delegate;
	}
	
	@Override
	protected ReceivedMessage receive(int token)
			throws ServerClient.ExReceiveTimeout,
			       ServerClient.ExRetry,
			       SocketException
	{
		return getDelegate().receive(token);
	}

	@Override
	protected void send(OutgoingMessage request, ProgressSink progress)
						throws ArchiveXmlOutput.ExInvalidType,
						       FileSystemCompiler.ExTerminated,
						       DimeRecord.ExInvalidDIMEFormat,
						       Job.ExTerminated,
					           ServerClient.ExNotConnected,
					           ServerClient.ExRetry,
					           IOException,
					           InterruptedException,
					           DataFormatException
	{
		getDelegate().send(request, progress);
	}

	@Override
	protected void setTransport(Transport transport)
	{
		getDelegate().setTransport(transport); 
	}
	
	@Override
	protected void connect(ServerConnection cxn, boolean abortAsyncTasks)
						throws DimeRecord.ExInvalidDIMEFormat,
						       ServerClient.ExAuthenticationFailure,
						       ServerClient.ExAuthenticationFailureAttemptsRemain,
						       ServerClient.ExAuthenticationFailureLocked,
						       ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
						       ServerClient.ExAuthenticationPasswordExpired,
						       ServerClient.ExLoginIdentityFailure,
						       ServerClient.ExNoLicence,
						       ServerClient.ExNotAuthorized,
						       ServerClient.ExNotConnected,
						       ServerClient.ExOutputMismatch,
						       ServerClient.ExServer,
						       ServerClient.ExSessionInvalid,
						       XmlDoc.ExInvalidPathSyntax,
						       ExSyntaxError,
						       XPath.ExInvalid,
						       IOException
	{
		// Passes this wrapper, not the cxn argument, to the delegate's connect.
		getDelegate().connect(this, abortAsyncTasks); 
	}
	
	private synchronized void detach()
	{
		this.delegate = null;
	}
	
	@Override
	protected void close(boolean remote, boolean abortAsyncTasks) throws IOException
	{
		// The base close always runs before the delegate is handled.
		super.close(remote, abortAsyncTasks);
		if (remote)
		{
			// A remote close also closes the delegate remotely; the delegate is only detached when
			// async tasks are aborted too.
			delegate.close(true, abortAsyncTasks);
			if (abortAsyncTasks)
			{
				detach();
			}
		}
		else if (delegate.isReusable())
		{
			// A local close puts the wrapper back in the pool only when the delegate reports
			// itself reusable; otherwise nothing more is done.
			pool.release(this);
		}
	}

	@Override
	public String getDescription()
	{
		return delegate.getDescription();
	}

	/**
	 * Throws a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The unchecked cast erases to Throwable, so the checked Exception is thrown undeclared;
		// the return type only lets callers write "throw sneakyThrow(...)".
		throw (T) thrown;
	}
	
}
