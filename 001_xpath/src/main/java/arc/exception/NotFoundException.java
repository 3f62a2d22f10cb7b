/*
 * Checked Throwable subclass that can be raised with or without a message.
 */
package arc.exception;

public class NotFoundException extends Throwable 
{
	public NotFoundException() { }

	public NotFoundException(String message) { super(message); }
}
