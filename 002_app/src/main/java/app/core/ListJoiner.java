package app.core;

/**
 * String helpers: the names some 002 callers use for those of {@link Strings2}.
 */
public class ListJoiner extends Strings2
{
	public static boolean isNullOrEmpty(String s)
	{
		return isEmpty(s);
	}

	public static boolean empty(String s)
	{
		return isEmpty(s);
	}

	public static boolean notEmpty(String s)
	{
		return isNotEmpty(s);
	}

	/**
	 * Whether the string has characters other than white space.
	 */
	public static boolean hasText(String s)
	{
		return !isEmpty(s) && !isBlank(s);
	}

	public static boolean matches(String a, String b)
	{
		return equalsNullSafe(a, b);
	}

	/**
	 * Whether the string (which may be null) contains the part.
	 */
	public static boolean contains(String s, String part)
	{
		return s != null && s.contains(part);
	}

	public static String escape(String s, String escape, char quote)
	{
		return escapeChar(s, escape, quote);
	}
}
