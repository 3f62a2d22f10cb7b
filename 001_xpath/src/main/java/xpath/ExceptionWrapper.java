package xpath;

import app.core.Errors;

/**
 * The name 001 uses for {@link Errors}.
 */
public class ExceptionWrapper extends Errors
{
	public static String getStackTrace(Throwable t)
	{
		return stackTrace(t);
	}
}
