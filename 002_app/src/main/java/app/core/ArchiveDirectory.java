package app.core;

import arc.message.DimeRecord;
import xpath.ArchiveOptions;

import java.io.IOException;
import java.io.InputStream;

/**
 * The base of the program's input streams: a stream that may know its length, what remains of it,
 * its content type and name, and may be seekable. (The applet calls it xpath.EntryInputStream.)
 */
public abstract class ArchiveDirectory extends InputStream
{

	private long   size     = -1;
	private String name     = null;
	private String contentType  = null;
	private String comment  = null;
	private Long   checksum = null;
	private String encoding = null;
	private ArchiveOptions options = null;


	/** Caps the remaining byte count at Integer.MAX_VALUE. */
	@Override
	public int available() throws IOException
	{
		long rem = remaining();
		return (rem > Integer.MAX_VALUE) ? Integer.MAX_VALUE : (int) rem;
	}


	/** The number of bytes left to read, or -1 if not known. */
	public long remaining()
	{
		return -1;
	}

	/** The total length, or -1 if not known. Subclasses override one of length(), getLength() and totalSize(). */
	public long totalSize()
	{
		return -1;
	}

	public boolean isSeekable ()
	{
		return false;
	}


	public long seek (long pos) throws IOException
	{
		throw new IOException("Seeking not supported");
	}


	public long getPosition () throws IOException
	{
		return -1;
	}


	public String getName2 ()
	{
		return this.name;
	}


	public void setName (String name)
	{
		this.name = name;
	}


	public boolean hasChecksum ()
	{
		if (this.checksum == null)
			return false;
		else
			return true;
	}


	public Long getChecksum ()
	{
		return this.checksum;
	}


	public String getContentType ()
	{
		return this.contentType;
	}


	public void skipAll ()
		throws DimeRecord.ExInvalidDIMEFormat, IOException
	{
		while (available() > 0)
		{
			skip(available());
		}
	}


	/* ---------------------------------------------------------------- */
	/* The agent's names                                                 */
	/* ---------------------------------------------------------------- */

	public long length()
	{
		return totalSize();
	}

	public long getLength()
	{
		return length();
	}

	public long getRemaining()
	{
		return remaining();
	}

	public long position() throws IOException
	{
		return getPosition();
	}

	/** The content (MIME) type. */
	public String getType()
	{
		return this.contentType;
	}

	public String contentType()
	{
		return getType();
	}

	public String getMimeType()
	{
		return getType();
	}

	/** The content type set on this stream, or null. */
	public String getContentType2()
	{
		return this.contentType;
	}

	public void setContentType(String type)
	{
		this.contentType = type;
	}

	public void setType(String type)
	{
		setContentType(type);
	}

	/** The length, or null if not known. */
	public Long getOptionalLength()
	{
		long length = getLength();
		return length < 0 ? null : Long.valueOf(length);
	}

	/** Whether closing flushes what the stream wraps; nothing to flush here. */
	public void setFlushOnClose(boolean flag)
	{
	}

	public String getName4()
	{
		return getName2();
	}

	/** Reads and discards what remains. */
	public void drain() throws DimeRecord.ExInvalidDIMEFormat, IOException
	{
		byte[] buf = new byte[8192];
		while (read(buf, 0, buf.length) != -1) {
		}
	}

	public void skipData() throws IOException
	{
		skipToEnd();
	}

	public void skipToEnd() throws IOException
	{
		try {
			drain();
		} catch (DimeRecord.ExInvalidDIMEFormat e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
