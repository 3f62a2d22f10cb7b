package app.core;

import java.util.TimeZone;

import xpath.TimeZoneContext;

/**
 * The name 002 uses for {@link TimeZoneContext}.
 */
public class Environment extends TimeZoneContext
{
	/**
	 * The time zone of the current thread, or the local one.
	 */
	public static TimeZone defaultZone()
	{
		return getTimeZone();
	}
}
