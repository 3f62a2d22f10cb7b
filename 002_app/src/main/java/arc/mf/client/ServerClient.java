package arc.mf.client;

import app.core.Attachment;
import app.core.ContentStreamHandler;
import app.core.InputTicket;
import app.core.MimePart;
import app.core.MimeRequest;
import app.core.ServerConnection;
import arc.xml.XmlDoc;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The client of a Mediaflux server. Holds the exceptions that a call to the
 * server raises.
 */
public abstract class ServerClient
{
	/* ---------------------------------------------------------------- */
	/* Settings shared by all clients                                    */
	/* ---------------------------------------------------------------- */

	/** The services that may be called before a session is established. */
	private static final List<String> LOGON_SERVICES = Collections.singletonList("system.logon");

	private static final AtomicLong _ids = new AtomicLong();
	private static final Map<String,String> _sessions = new HashMap<String,String>();
	private static boolean _debug = false;
	private static int _logLevel = 0;
	private static int _packetLimit = 0;
	private static Factory _factory = null;

	/**
	 * Adds to the arguments of each logon (e.g. the application's own elements).
	 */
	public interface Factory
	{
		void decorate(arc.xml.XmlStringWriter args);
	}

	public static List<String> getLogonServices()
	{
		return LOGON_SERVICES;
	}

	/** The next request sequence number. */
	public static long nextId()
	{
		return _ids.incrementAndGet();
	}

	public static boolean isDebugEnabled()
	{
		return _debug;
	}

	public static void setDebugEnabled(boolean debug)
	{
		_debug = debug;
	}

	/** The server-side log generation requested (the request's sgen). */
	public static int getLogLevel()
	{
		return _logLevel;
	}

	/** The most reply packets a connection takes at once (0: no limit). */
	public static int getErrorCount()
	{
		return _packetLimit;
	}

	public static Factory getDefaultFactory()
	{
		return _factory;
	}

	public static void setDefaultFactory(Factory factory)
	{
		_factory = factory;
	}

	/* ---------------------------------------------------------------- */
	/* Sessions established, by DOMAIN:USER                              */
	/* ---------------------------------------------------------------- */

	public static boolean isSessionMapAvailable()
	{
		return true;
	}

	public static synchronized String getSession(String key)
	{
		return _sessions.get(key);
	}

	public static synchronized void putSession2(String key, String session)
	{
		_sessions.put(key, session);
	}

	/* ---------------------------------------------------------------- */
	/* Draining what is not read                                         */
	/* ---------------------------------------------------------------- */

	/**
	 * Reads and discards the remaining parts of a received message.
	 */
	public static void drainRecords(MimeRequest reply) throws IOException
	{
		MimePart p;
		while ((p = reply.getPart()) != null) {
			p.close();
		}
	}

	/**
	 * Reads and discards what remains of a stream.
	 */
	public static void drainStream(InputStream in) throws IOException
	{
		byte[] buf = new byte[8192];
		while (in.read(buf, 0, buf.length) != -1) {
		}
	}

	/* ---------------------------------------------------------------- */
	/* The client                                                        */
	/* ---------------------------------------------------------------- */

	/**
	 * A new (not yet logged on) connection to the server.
	 */
	public abstract ServerConnection getConnection() throws IOException;

	public ServerConnection createConnection() throws IOException
	{
		return getConnection();
	}

	/** The name of this (the client's) host, sent at logon. */
	public String getName()
	{
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			return "localhost";
		}
	}

	/** The output protocols this client takes outputs by, other than the reply itself: none. */
	public List<String> getServiceNames()
	{
		return null;
	}

	/**
	 * Tickets for inputs that the server holds already. This client sends every input with its
	 * request: none.
	 */
	public List<InputTicket> assignTickets(ServerConnection conn, List<Attachment> inputs)
	{
		return null;
	}

	/**
	 * An output handed over by a protocol other than the reply: not supported by this client.
	 */
	public void handleResource(String protocol, XmlDoc.Element resource, ContentStreamHandler processor) throws ExIO
	{
		throw new ExIO("Output protocol not supported: " + protocol);
	}

	/* ---------------------------------------------------------------- */
	/* Exceptions                                                        */
	/* ---------------------------------------------------------------- */

	/**
	 * The server answered with an error.
	 */
	public static class ExServer extends Exception
	{
		private String _service;
		private String _error;
		private String _sclass;
		private String _stack;
		private XmlDoc.Element _state;

		public ExServer(String service, String error, String message)
		{
			super(message);
			_service = service;
			_error = error;
		}

		public ExServer(String service, String error, String message, String stack, Throwable cause)
		{
			super(message, cause);
			_service = service;
			_error = error;
			_stack = stack;
		}

		/**
		 * @param error  the class of the server's exception.
		 * @param sclass its superclass.
		 * @param state  the server's state element, or null.
		 */
		public ExServer(String service, String error, String sclass, String message, XmlDoc.Element state, String stack, ExServer cause)
		{
			this(service, error, message, stack, cause);
			_sclass = sclass;
			_state = state;
		}

		/** True if the server's exception is of the class given (or is a subclass of it). */
		public boolean matchesMethod(String errorClass)
		{
			return errorClass.equalsIgnoreCase(_error) || errorClass.equalsIgnoreCase(_sclass);
		}

		public String getMethod()
		{
			return getMessage();
		}

		public String getService()
		{
			return _service;
		}

		public XmlDoc.Element state()
		{
			return _state;
		}

		public String service()
		{
			return _service;
		}

		public String error()
		{
			return _error;
		}

		public String stack()
		{
			return _stack;
		}
	}

	public static class ExNotConnected extends Exception
	{
		public ExNotConnected()
		{
			super("Not connected to the server");
		}
	}

	public static class ExSessionInvalid extends Exception
	{
		public ExSessionInvalid()
		{
			super("The session is not valid");
		}
	}

	public static class ExAuthenticationFailure extends Exception
	{
		public ExAuthenticationFailure()
		{
			super("Authentication failure");
		}
	}

	public static class ExAuthenticationFailureAttemptsRemain extends Exception
	{
		private int _attempts;

		public ExAuthenticationFailureAttemptsRemain(int attempts)
		{
			super("Authentication failure: " + attempts + " attempt(s) remain");
			_attempts = attempts;
		}

		public int attemptsRemaining()
		{
			return _attempts;
		}
	}

	public static class ExAuthenticationFailureLocked extends Exception
	{
		public ExAuthenticationFailureLocked()
		{
			super("Authentication failure: the account is locked");
		}
	}

	public static class ExAuthenticationFailureZeroAttemptsRemain extends Exception
	{
		public ExAuthenticationFailureZeroAttemptsRemain()
		{
			super("Authentication failure: no attempts remain");
		}
	}

	public static class ExAuthenticationPasswordExpired extends Exception
	{
		public ExAuthenticationPasswordExpired()
		{
			super("Authentication failure: the password has expired");
		}
	}

	public static class ExLoginIdentityFailure extends Exception
	{
		public ExLoginIdentityFailure()
		{
			super("The login identity could not be established");
		}
	}

	public static class ExNoLicence extends Exception
	{
		public ExNoLicence(String message)
		{
			super(message);
		}
	}

	public static class ExNotAuthorized extends Exception
	{
		public ExNotAuthorized(String message)
		{
			super(message);
		}
	}

	public static class ExOutputMismatch extends Exception
	{
		public ExOutputMismatch(String service, int outputs, int expected)
		{
			super("Service '" + service + "' returned " + outputs + " output(s), expected " + expected);
		}

		public ExOutputMismatch(String service, int min, int max, int outputs)
		{
			super("Service '" + service + "' returned " + outputs + " output(s), expected between " + min + " and " + max);
		}
	}

	public static class ExAborted extends Exception
	{
		public ExAborted()
		{
			super("Aborted");
		}

		public ExAborted(String message)
		{
			super(message);
		}
	}

	public static class ExIO extends IOException
	{
		public ExIO(String message)
		{
			super(message);
		}

		public ExIO(String message, Throwable cause)
		{
			super(message, cause);
		}

		public ExIO(Throwable cause)
		{
			super(cause);
		}
	}

	/**
	 * The request must be sent again.
	 */
	public static class ExRetry extends Exception
	{
		public ExRetry(String message)
		{
			super(message);
		}
	}

	/**
	 * No reply was received in the time allowed.
	 */
	public static class ExReceiveTimeout extends Exception
	{
		public ExReceiveTimeout(String message)
		{
			super(message);
		}
	}
}
