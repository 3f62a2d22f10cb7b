/*
 * Unchecked exception; the no-argument form carries the fixed message "Operation aborted".
 */
package arc.exception;

public class AbortedException extends RuntimeException
{
	public AbortedException()
	{
		super("Operation aborted");
	}
	
	public AbortedException(String _msg)
	{
		super(_msg);
	}
}
