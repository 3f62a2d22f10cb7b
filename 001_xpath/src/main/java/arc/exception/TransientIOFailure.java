/*
 * IOException subclass that prefixes every message with "Transient I/O failure: ", optionally
 * keeping a cause.
 */
package arc.exception;

import java.io.IOException;

public class TransientIOFailure extends IOException
{
	public TransientIOFailure(String msg, Throwable e)
	{
		super("Transient I/O failure: "+msg, e);
	}
	
	public TransientIOFailure(String msg)
	{
		super("Transient I/O failure: "+msg);
	}
}
