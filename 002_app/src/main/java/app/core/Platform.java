package app.core;

/**
 * The operating system the program runs on.
 */
public class Platform
{
	public static boolean isWindows()
	{
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	}
}
