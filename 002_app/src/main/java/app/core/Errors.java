package app.core;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Reporting of errors and their stack traces.
 */
public class Errors
{
	/**
	 * Reports an error that cannot be passed on (to the error listeners, or standard output).
	 */
	public static void handle(Throwable t)
	{
		ErrorReporter.report(null, t);
	}

	/**
	 * The stack trace of the error, with its causes, as text.
	 */
	public static String stackTrace(Throwable t)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	/**
	 * Appends the frames of a stack trace, one a line.
	 */
	public static void appendStackTrace(StringBuffer sb, StackTraceElement[] stack)
	{
		if (stack == null)
			return;
		for (StackTraceElement e : stack)
			sb.append("\tat ").append(e).append('\n');
	}

	/* --- The names callers of StackTraceWriter use */

	public static String stackTraceOf(Throwable t)
	{
		return stackTrace(t);
	}

	public static String format(Throwable t)
	{
		return stackTrace(t);
	}

	public static void log(Throwable t)
	{
		handle(t);
	}

	/**
	 * The error as an unchecked exception, for throwing from where it cannot be declared.
	 */
	public static RuntimeException wrap(Throwable t)
	{
		return (t instanceof RuntimeException) ? (RuntimeException) t : new RuntimeException(t);
	}
}
