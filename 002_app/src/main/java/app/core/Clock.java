package app.core;

/**
 * The clock the program reads the time from.
 */
public class Clock
{
	/**
	 * The current time in milliseconds since the epoch.
	 */
	public static long now()
	{
		return System.currentTimeMillis();
	}

	/**
	 * Another name for {@link #now()}.
	 */
	public static long millis()
	{
		return now();
	}

	/**
	 * Another name for {@link #now()}.
	 */
	public static long currentTime()
	{
		return now();
	}
}
