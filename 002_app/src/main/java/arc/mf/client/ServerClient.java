package arc.mf.client;

import java.io.IOException;

/**
 * The client of a Mediaflux server. Holds the exceptions that a call to the
 * server raises.
 */
public abstract class ServerClient
{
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
		private String _stack;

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
