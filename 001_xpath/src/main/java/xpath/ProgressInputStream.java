/*
 * Passes reads through to a source entry stream while reporting consumed bytes to a ProgressSink.
 * A stream built with first set to true announces onProgress(0, total) on its first read and calls
 * onStatus(0) once the bytes read reach the total taken at construction; one built with false only
 * feeds consume.
 */
package xpath;

import arc.exception.AbortedException;

import java.io.IOException;

public class ProgressInputStream extends EntryInputStream
{

	private static final int IDLE     = 0;
	private static final int START    = 1;
	private static final int PROGRESS = 2;

	private ProgressSink      progress;
	private EntryInputStream  source;
	private long              bytesRead;
	private long              total;
	private int               state;


	public ProgressInputStream (ProgressSink progress, EntryInputStream source, boolean first)
	{
		super();
		this.progress = progress;
		this.source = source;
		this.bytesRead = 0;
		this.total = source.totalSize();
		this.state = (first == true) ? ProgressInputStream.START : ProgressInputStream.IDLE;
	}


	@Override
	public int read (byte[] buff, int start, int end) throws IOException
	{
		// Without a sink, reads go straight to the source and nothing is counted.
		if (this.progress == null) return this.source.read(buff, start, end);
		if (this.state == ProgressInputStream.START)
		{
			this.progress.onProgress(0, this.total);
			this.state = ProgressInputStream.PROGRESS;
		}
		int result = this.source.read(buff, start, end);
		if (result > 0)
		{
			try
			{
				this.progress.consume(result);
				this.bytesRead += result;
			}
			catch (AbortedException ae)
			{
				// An abort from the sink is rethrown unchanged; any other sink failure becomes an
				// IOException that keeps only its message.
				throw ae;
			}
			catch (Throwable t)
			{
				throw new IOException(t.getMessage());
			}
			// Example: a total of 2048 read as two 1024-byte chunks reports completion after the
			// second chunk, then drops to IDLE, so it is never reported twice.
			if (this.state == ProgressInputStream.PROGRESS && this.bytesRead == this.total)
			{
				this.progress.onStatus(0);
				this.state = ProgressInputStream.IDLE;
			}
		}
		else
		{
			this.progress.isCancelled();
		}
		return result;
	}


	@Override
	public int read () throws IOException
	{
		if (this.progress == null) return this.source.read();
		if (this.state == ProgressInputStream.START)
		{
			this.progress.onProgress(0, this.total);
			this.state = ProgressInputStream.PROGRESS;
		}
		int result = this.source.read();
		if (result >= 0)
		{
			try
			{
				this.progress.consume(1);
				this.bytesRead++;
			}
			catch (Throwable t)
			{
				// Here every sink failure, an abort included, is wrapped in an IOException.
				throw new IOException(t.getMessage());
			}
			if (this.state == ProgressInputStream.PROGRESS && this.bytesRead == this.total)
			{
				this.progress.onStatus(0);
				this.state = ProgressInputStream.IDLE;
			}
		}
		else
		{
			this.progress.isCancelled();
		}
		return result;
	}


	@Override
	public long remaining ()
	{
		return this.source.remaining();
	}


	@Override
	public long totalSize ()
	{
		return this.source.totalSize();
	}
}
