package arc.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Runs external processes.
 */
public class Exec
{
	/**
	 * Copies the output and error streams of the process to the given stream until the process ends.
	 *
	 * @param process The running process.
	 * @param out Where its output goes.
	 * @return The exit code of the process.
	 */
	public static int runProcess(Process process, PrintStream out) throws InterruptedException
	{
		Thread err = pipe(process.getErrorStream(), out);
		Thread std = pipe(process.getInputStream(), out);
		int exitCode = process.waitFor();
		std.join();
		err.join();
		out.flush();
		return exitCode;
	}

	/**
	 * The name 002 uses for {@link #runProcess(Process, PrintStream)}.
	 */
	public static int waitAndPipeOutput(Process process, PrintStream out) throws InterruptedException
	{
		return runProcess(process, out);
	}

	/* --- Helpers */

	private static Thread pipe(final InputStream in, final PrintStream out)
	{
		Thread t = new Thread("exec-pipe")
		{
			public void run()
			{
				byte[] buf = new byte[4096];
				try
				{
					for (int n; (n = in.read(buf)) >= 0;)
					{
						synchronized (out)
						{
							out.write(buf, 0, n);
						}
					}
				}
				catch (IOException e)
				{
					// The process closed its end.
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return t;
	}
}
