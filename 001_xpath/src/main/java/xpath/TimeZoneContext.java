package xpath;

import java.util.TimeZone;

/**
 * A Thread-local context for the time zone.
 *
 */
public class TimeZoneContext
{
	private static ThreadLocal zone = new ThreadLocal();

	/**
	 * Return the current associated TimeZone value if it exists; otherwise TimeZone.getDefault() is returned
	 */
	public static TimeZone getTimeZone()
	{
		TimeZone value = (TimeZone) zone.get();
		if (value == null) {
			return TimeZone.getDefault(); 
		} else {
			return value;
		}
	}
}
