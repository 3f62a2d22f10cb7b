/*
 * Adapts any InputStream to an EntryInputStream. Reads and available go straight to the wrapped
 * stream. Seekability, position, seek, remaining and size are forwarded only when the wrapped
 * stream is itself an EntryInputStream; otherwise these report false or -1, or throw an
 * IOException.
 */
package xpath;

import java.io.IOException;
import java.io.InputStream;

public class WrappedInputStream extends EntryInputStream
{

	private InputStream  wrapped;
	private String       name2;
	private boolean      closeLocked;


	public WrappedInputStream (InputStream input)
	{
		this.wrapped     = input;
		this.name2       = null;
		this.closeLocked = false;
	}


	@Override
	public boolean isSeekable ()
	{
		if (this.wrapped instanceof EntryInputStream)
			return ((EntryInputStream) this.wrapped).isSeekable();

		return false;
	}


	@Override
	public long remaining ()
	{
		if (this.wrapped instanceof EntryInputStream)
			return ((EntryInputStream) this.wrapped).remaining();

		// -1 marks a count that is not known.
		return -1;
	}


	@Override
	public long totalSize ()
	{
		if (this.wrapped instanceof EntryInputStream)
			return ((EntryInputStream) this.wrapped).totalSize();

		return -1;
	}


	@Override
	public long getPosition () throws IOException
	{
		if (this.wrapped instanceof EntryInputStream) return ((EntryInputStream) this.wrapped).getPosition();
		throw new IOException("Cannot get position with class: " + this.wrapped.getClass().getName());
	}


	@Override
	public long seek (long pos) throws IOException
	{
		if (this.wrapped instanceof EntryInputStream) return ((EntryInputStream) this.wrapped).seek(pos);
		throw new IOException("Cannot seek with class: " + this.wrapped.getClass().getName());
	}


	@Override
	public int read (byte[] b, int i, int l) throws IOException
	{
		return this.wrapped.read(b, i, l);
	}


	@Override
	public int read () throws IOException
	{
		return this.wrapped.read();
	}


	@Override
	public int available () throws IOException
	{
		return this.wrapped.available();
	}


	@Override
	public void close () throws IOException
	{
		// closeLocked is only ever set to false, so close does nothing and the wrapped stream
		// stays open for its owner.
		if (this.closeLocked) throw new IOException("Cannot close this stream!");
	}


	@Override
	public String getName2 ()
	{
		// name2 is only ever assigned null, so this returns null.
		return this.name2;
	}
}
