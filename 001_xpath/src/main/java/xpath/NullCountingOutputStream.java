/*
 * Discards all output while adding to a counter; INSTANCE is one shared stream, so its count grows
 * across every user.
 */
package xpath;

import java.io.OutputStream;

public class NullCountingOutputStream extends OutputStream
{

	public static final NullCountingOutputStream INSTANCE = new NullCountingOutputStream();

	private long length;


	public NullCountingOutputStream ()
	{
		this.length = 0;
	}


	@Override
	public void write (byte[] buff, int start, int end)
	{
		this.length += end;
	}


	@Override
	public void write (int c)
	{
		this.length++;
	}

}
