package app.core;

import arc.archive.ca.impl.io.ArchiveReader;

/**
 * A thread of an archive reader: runs the tasks it is assigned, one at a time, going back to the
 * reader's idle threads after each, until it is shut down.
 */
public class ReaderThread implements Runnable
{
	private final ArchiveReader reader;
	private Runnable task;
	private boolean running = true;

	public ReaderThread(ArchiveReader reader, Runnable task)
	{
		this.reader = reader;
		this.task = task;
	}

	/**
	 * Gives the (idle) thread its next task.
	 */
	public synchronized void assign(Runnable task)
	{
		this.task = task;
		notifyAll();
	}

	/**
	 * Stops the thread once its current task is done.
	 */
	public synchronized void shutdown()
	{
		running = false;
		notifyAll();
	}

	@Override
	public void run()
	{
		try
		{
			while (true)
			{
				Runnable next;
				synchronized (this)
				{
					while (running && task == null)
					{
						try
						{
							wait();
						}
						catch (InterruptedException e)
						{
							running = false;
						}
					}
					if (task == null)
						return;
					next = task;
				}
				next.run();
				synchronized (this)
				{
					task = null;
				}
				reader.releaseThread(this);
			}
		}
		finally
		{
			reader.threadFinished(this);
		}
	}
}
