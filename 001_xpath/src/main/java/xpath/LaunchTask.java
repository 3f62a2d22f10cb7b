/*
 * Runs an external command line as a task. The exit code stays -1 until execute has returned from
 * ProcessLauncher.launch.
 */
package xpath;

import java.io.IOException;

public class LaunchTask extends Command
{

	private String[] command;
	private long exitCode;
	
	public LaunchTask(String[] cmdline)
	{
		this.command = cmdline;
		this.exitCode = -1;
	}
	
	@Override
	public String describe()
	{
		return "launch-external-application: " + joinCommand(command);
	}

	/**
	 * Concatenate the strings in the comma-separated style.
	 */
	private String joinCommand(String[] strings)
	{
		// Example: {"a","b"} gives "a, b". An empty array gives null.
		String s = null;
		for (int i = 0; i < strings.length; i++)
		{
			if (s == null)
			{
				s = strings[i];
			}
			else
			{
				s += (", " + strings[i]);
			}
		}
		return s;
	}
	
	public long getExitCode()
	{
		return exitCode;
	}

	public Long waitForCompletion()
	{
		// Returns the current exit code without waiting on anything itself.
		return getExitCode();
	}

	@Override
	protected String execute() throws IOException
	{
		exitCode = ProcessLauncher.launch(command);
		
		return null;
	}
	
}
