/*
 * Forwards every write and flush to another stream but never closes it, so code given this wrapper
 * can call close safely.
 */
package xpath;

import java.io.IOException;
import java.io.OutputStream;

public class WrappedOutputStream extends OutputStream
{

	private OutputStream os;


	public WrappedOutputStream (OutputStream os)
	{
		this.os = os;
	}


	@Override
	public void write (byte[] buff, int start, int end) throws IOException
	{
		// The arguments are passed on unchanged, so the third is a byte count as in
		// OutputStream.write, whatever its name.
		this.os.write(buff, start, end);
	}



	@Override
	public void write (int c) throws IOException
	{
		this.os.write(c);
	}


	@Override
	public void close () throws IOException
	{
		// Only flushes; the wrapped stream stays open.
		this.flush();
	}


	@Override
	public void flush () throws IOException
	{
		this.os.flush();
	}


}
