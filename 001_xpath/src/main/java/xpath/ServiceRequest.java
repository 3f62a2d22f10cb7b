/*
 * Prepares and runs one service call on a connection reserved at construction. execute merges the
 * inputs passed to it with those added through addInput. Without background settings, or with them
 * disabled, it calls the service directly on the connection. In background mode, uploadInputs
 * sends each input with server.io.write to collect a ticket, then executeService runs
 * service.execute with those tickets and the background options. executeService always finishes
 * and clears the connection, so that path runs once. release and discard return the connection
 * without executing.
 */
package xpath;

import app.core.ServerConnection;
import arc.xml.XmlStringWriter;
import arc.xml.XmlWriter;

import arc.message.DimeRecord;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ServiceRequest
{

	/**
	 * Null after release, discard or a background execution; executeService refuses to run when it
	 * is null.
	 */
	private ServerConnection connection;
	private NamedPosition target;
	private String service;
	private String serviceArgs;
	/**
	 * Null until the first input, unless the constructor was given a non-zero capacity.
	 */
	private List inputs;
	/**
	 * Null means the call is never treated as background.
	 */
	private BackgroundSettings background;
	
	public ServiceRequest(ServerConnection cxn, String service, String args, int inputs)
					 throws ServerClient.ExNotConnected,
					        IOException
	{
		this(cxn, null, service, args, inputs);
	}
	
	public ServiceRequest(ServerConnection cxn, NamedPosition target, String service,
					      String args, int inputs)
					 throws ServerClient.ExNotConnected,
					        IOException
	{
		this(cxn, target, service, args, inputs, null);
	}

	public ServiceRequest(ServerConnection cxn, NamedPosition target, String service,
						  String args, int inputs, BackgroundSettings background)
					 throws ServerClient.ExNotConnected,
					        IOException
	{
		// Reserved at construction, so each request holds its connection until release, discard or
		// a background run.
		this.connection = cxn.reserve(true);
		this.target = target;
		this.service = service;
		this.serviceArgs = args;
		this.background = background;
		// A capacity of 0 defers creating the list until addInput.
		this.inputs = inputs == 0 ? null : new ArrayList(inputs);
	}

	public void addInput(ServiceInput input)
	{
		if (inputs == null)
		{
			inputs = new ArrayList();
		}
		inputs.add(input);
	}
	
	/**
	 * Safe to call twice: the null check makes the second call a no-op.
	 */
	public void release() throws IOException
	{
		if (connection != null)
		{
			connection.finish(false);
			connection = null;
		}
	}
	
	public void discard() throws IOException
	{
		if (connection != null)
		{
			connection.discard();
			connection = null;
		}
	}
	
	public boolean isBackground()
	{
		if (background == null)
		{
			return false;
		}
		else
		{
			return background.isEnabled();
		}
	}
	
	public XmlDoc.Element execute()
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
		// Runs with no extra inputs and no output sink.
		return execute((List)null, (ServiceOutput)null);
	}

	public XmlDoc.Element execute(List inputs, ServiceOutput output)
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
		// Merges the caller's inputs with the stored ones through ListUtils.concat.
		List allInputs = ListUtils.concat(inputs, this.inputs); 
		if (isBackground())
		{
			return uploadInputs(allInputs, output);
		}
		else
		{
			// The foreground path leaves the connection reserved; the caller must still call
			// release or discard.
			return connection.execute(target, service, serviceArgs, allInputs, output, background);
		}
	}
	
	private XmlDoc.Element uploadInputs(List inputs, ServiceOutput output)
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

		// Stays null when there are no inputs, so writeArguments emits no input-ticket elements.
		List tickets = null;
		
		if (!ListUtils.isNullOrEmpty(inputs))
		{
			try
			{
				tickets = new ArrayList(inputs.size());
				Iterator it = inputs.iterator();
				while (it.hasNext())
				{
					ServiceInput input = (ServiceInput)it.next();
					// Per-input arguments: type, ext and store are written only when present, and
					// complete is always true.
					XmlStringWriter w = new XmlStringWriter();
					if (input.getType() != null)
					{
						w.writeTextElement("type", input.getType());
					}
					if (input.getExtension() != null)
					{
						w.writeTextElement("ext", input.getExtension());
					}
					if (input.getStore() != null)
					{
						w.writeTextElement("store", input.getStore());
					}
					w.writeBooleanElement("complete", true);
					// Each input is uploaded on its own. The reply's ticket text is parsed as a
					// long, so a ticket of "42" adds 42L.
					XmlDoc.Element reply = connection.executeWithInput(target, "server.io.write", w.toXmlString(), input, null);
					input.close();
					tickets.add(Long.valueOf(reply.value("ticket")));
				}
			}
			finally
			{
				// Every input is closed, including any not yet uploaded when a failure occurred.
				Iterator it = inputs.iterator();
				while (it.hasNext())
				{
					ServiceInput input = (ServiceInput)it.next();
					input.close();
				}
			}
		}
		
		return executeService(output, tickets);
		
	}
	
	private XmlDoc.Element executeService(ServiceOutput output, List tickets)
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
		// Guards against a second execution, or running after release or discard, since each of
		// these nulls the connection.
		if (connection == null)
		{
			throw sneakyThrow(new Exception("Request has already been executed"));
		}
		try
		{
			XmlStringWriter w = new XmlStringWriter();
			writeArguments(w, output, tickets);
			// Background calls get no output sink.
			ServiceOutput dst = isBackground() ? null : output;
			XmlDoc.Element reply = connection.executeDirect("service.execute", w.toXmlString(), null, dst);
			if (isBackground())
			{
				// Background calls return the whole reply; foreground calls return only its
				// reply/response element.
				return reply;
			}
			else
			{
				return reply.element("reply/response");
			}
		}
		finally
		{
			// Always finishes and drops the connection, even on failure, so the request cannot be
			// run again.
			connection.finish(false);
			connection = null;
		}
	}
	
	/**
	 * Example: service "x" with no sink, args "<a/>" and tickets 5 and 7 writes a service element
	 * with name "x", outputs "0" and the args as content. Two input-ticket elements follow. In
	 * background mode, a background element with retain and key attributes is added, then an
	 * optional description and reply "last".
	 */
	protected void writeArguments(XmlWriter w, ServiceOutput dst, List tickets) throws IOException
	{
		
		String sizeAttr = null;
		if (dst == null)
		{
			sizeAttr = "0";
		}
		else
		{
			sizeAttr = String.valueOf(dst.getOutputCount());
		}
		w.startElement("service", new String[] { "name", service, "outputs", sizeAttr });
		if (serviceArgs != null)
		{
			w.writeTextContent(serviceArgs);
		}
		w.endElement();

		if (!ListUtils.isNullOrEmpty(tickets))
		{
			Iterator it = tickets.iterator();
			while (it.hasNext())
			{
				long ticket = ((Long)it.next()).longValue();
				w.writeLongElement("input-ticket", ticket);
			}
		}

		if (isBackground())
		{
			w.writeAttributedBooleanElement("background", new String[] { "retain", String.valueOf(background.getRetention()), "key", background.getKey() }, true);
			if (background.getDescription() != null)
			{
				w.writeTextElement("description", background.getDescription());
			}
			w.writeTextElement("reply",  "last");
		}
		
	}

	/**
	 * Throws a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Throws any throwable undeclared by way of an erased generic cast; it never returns
		// normally.
		throw (T) thrown;
	}

}
