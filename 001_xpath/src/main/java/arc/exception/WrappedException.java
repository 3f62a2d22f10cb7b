/*
 * Unchecked exception that can wrap another throwable; the one-argument form takes its message
 * from that cause.
 */
package arc.exception;

public class WrappedException extends RuntimeException
{
	public WrappedException()
	{
	}

	public WrappedException(Throwable e)
	{
		super(e);
	}
}
