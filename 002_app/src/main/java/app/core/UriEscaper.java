package app.core;

import xpath.Strings;

/**
 * The names 002 uses for the URI escapes of {@link Strings}: '%', '?', ';' and space as %XX.
 */
public class UriEscaper
{
	public static String escape(String s)
	{
		return Strings.escape(s);
	}

	public static String decode(String s)
	{
		return Strings.unescape(s);
	}
}
