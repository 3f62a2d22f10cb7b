package arc.http;

import java.io.IOException;

/**
 * HTTP: the errors of a request.
 */
public class Http
{
	/**
	 * The proxy asks for credentials.
	 */
	public static class ExProxyAuthenticationRequired extends IOException
	{
		public ExProxyAuthenticationRequired(String message)
		{
			super(message);
		}
	}

	/**
	 * The server answered with an error status.
	 */
	public static class ExError extends Exception
	{
		private int _status;

		public ExError(int status, String reason, String message)
		{
			super(status + " " + reason + (message == null ? "" : ": " + message));
			_status = status;
		}

		public int status()
		{
			return _status;
		}
	}
}
