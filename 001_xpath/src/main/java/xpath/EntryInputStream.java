package xpath;

import arc.message.DimeRecord;

import java.io.IOException;
import java.io.InputStream;

public abstract class EntryInputStream extends InputStream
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


	public abstract long remaining();

	public abstract long totalSize();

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
}
