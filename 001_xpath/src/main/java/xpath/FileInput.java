package xpath;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileInput extends SeekableInputStream
{

	private File              file;
	private long              size2;
	private RandomAccessFile  raf;
	private boolean           deleteOnClose;


	/**
	 * Hint: the second parameter is not the length of the stream, it is whether
	 * or not to delete the file on close. The length of the stream is determined
	 * autonomously from the File object.
	 */
	public FileInput (File file) throws FileNotFoundException
	{
		this(file, false);
	}


	/**
	 * Alternative: the second argument again is whether to delete the file upon
	 * closing, not the length of the stream.
	 */
	public FileInput (File file, boolean deleteOnClose) throws FileNotFoundException
	{
		this(file, FileUtils.length(file), deleteOnClose);
	}


	/**
	 * The third argument is a boolean for deleting the file upon the close of
	 * the stream, as before.
	 */
	public FileInput (File file, long size, boolean deleteOnClose) throws FileNotFoundException
	{
		this.file          = file;
		this.raf           = new RandomAccessFile(this.file, "r");
		this.size2         = (size == -1) ? FileUtils.length(file) : size;
		this.deleteOnClose = deleteOnClose;
		RefCounter.increment(this, this.file);
	}


	@Override
	public long seek (long pos) throws IOException
	{
		if (this.raf == null) throw new IOException("Cannot seek - stream has been closed.");
		this.raf.seek(pos);
		return pos;
	}


	@Override
	public long getPosition ()
	{
		if (this.raf == null) return -1;
		try
		{
			return this.raf.getChannel().position();
		}
		catch (Throwable t)
		{
			return -1;
		}
	}


	@Override
	public int read (byte[] buffer, int offset, int maxCount) throws IOException
	{
		// Do repeated attempts in case of interruption.

		if (this.raf == null) throw new IOException("Attempt to read from closed stream.");
		long pos = this.raf.getFilePointer();
		boolean retry = true;
		while (retry)
		{
			try
			{
				return this.raf.read(buffer, offset, maxCount);
			}
			catch (IOException ioEx)
			{
				String msg = ioEx.getMessage().toLowerCase();
				if (msg.equals("interrupted system call"))
				{
					this.raf.seek(pos);
				}
				else
				{
					throw ioEx;
				}
			}
		}
		// -- the above code should break out long before getting here --
		return 0;
	}


	@Override
	public int read () throws IOException
	{
		return this.raf.read();
	}


	@Override
	public long remaining ()
	{
		return this.size2 - this.getPosition();
	}


	@Override
	public long totalSize ()
	{
		return this.size2;
	}


	@Override
	public long skip (long numBytes) throws IOException
	{
		if (this.raf == null) return 0;

		long pos    = this.getPosition();
		long fileSz = this.raf.length();
		if (pos + numBytes > fileSz) numBytes = (fileSz - pos);
		this.raf.seek(pos + numBytes);

		return numBytes;
	}


	@Override
	public void close() throws IOException
	{
		if (this.raf != null)
		{
			this.raf.close();
			this.raf = null;
			RefCounter.decrement(this, this.file);
			if (deleteOnClose)
			{
				FileUtils.deleteQuietly(this.file);
			}
		}
	}
}
