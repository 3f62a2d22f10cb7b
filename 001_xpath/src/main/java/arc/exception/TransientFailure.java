/*
 * Checked Throwable whose message puts "Transient failure: " before the wrapped throwable's
 * message.
 */
package arc.exception;

public class TransientFailure extends Throwable
{
	private Throwable cause;

	public TransientFailure(Throwable cause)
	{
		// The argument must not be null, because its message is read here.
		super("Transient failure: "+cause.getMessage());
		this.cause = cause;
	}
}
