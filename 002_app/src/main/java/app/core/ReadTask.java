package app.core;

import arc.archive.ca.impl.io.ArchiveReader;

/**
 * An asynchronous read: from the chunk on, the reader passes chunks to its sink until the entry's last
 * chunk, the end of the archive or the check's cancel; then the callback is told.
 */
public class ReadTask implements Runnable
{
	private final ArchiveReader reader;
	private final ArchiveChunk chunk;
	private final CancelCheck check;
	private final ReadCallback callback;

	public ReadTask(ArchiveReader reader, ArchiveChunk chunk, CancelCheck check, ReadCallback callback)
	{
		this.reader = reader;
		this.chunk = chunk;
		this.check = check;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		Throwable error = null;
		try
		{
			ArchiveReader.runReadLoop(reader, chunk, check);
		}
		catch (Throwable t)
		{
			error = t;
		}
		if (callback != null)
			callback.readEnded(error);
	}
}
