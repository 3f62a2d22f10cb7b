package app.core;

/**
 * Signs and rounding of numbers.
 */
public class DecimalRounder
{
	/**
	 * -1, 0 or 1 as the value is negative, zero or positive.
	 */
	public static int signum(long value)
	{
		return Long.signum(value);
	}
}
