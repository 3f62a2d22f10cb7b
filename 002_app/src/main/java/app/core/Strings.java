package app.core;

import java.util.ArrayList;
import java.util.List;

import xpath.SplitParts;
import xpath.StringUtils;

/**
 * Path and string helpers: the names 002 uses, over those of {@link StringUtils}.
 */
public class Strings extends StringUtils
{
	/**
	 * The two joined by the separator (see {@link StringUtils#joinWithSeparator(String, String, String)}).
	 */
	public static String join(String left, String right, String separator)
	{
		return joinWithSeparator(left, right, separator);
	}

	/**
	 * The part after the last separator (see {@link StringUtils#afterLastDelimiter(String, String)}): the
	 * name of an asset stored in a namespace. (001 calls afterLastDelimiter where 002 calls these.)
	 */
	public static String join(String path, String separator)
	{
		return afterLastDelimiter(path, separator);
	}

	public static String ensureSuffix(String path, String separator)
	{
		return afterLastDelimiter(path, separator);
	}

	/**
	 * Splits a path at its first or last separator (see {@link StringUtils#splitAt(String, char, boolean)}).
	 */
	public static PathSplit split(String path, char separator, boolean last)
	{
		SplitParts parts = splitAt(path, separator, last);
		return new PathSplit(parts.head, parts.tail);
	}

	public static String lastSegment(String path, String separator)
	{
		return afterLastDelimiter(path, separator);
	}

	/**
	 * The part before the last separator, or null when there is none.
	 */
	public static String parentOf(String path, String separator)
	{
		if (path == null)
			return null;
		int i = path.lastIndexOf(separator);
		return (i <= 0) ? null : path.substring(0, i);
	}

	/**
	 * The last segments of the path, at most depth of them (see {@link StringUtils#lastTokens(String, String, int)}).
	 */
	public static String truncate(String path, String separator, int depth)
	{
		return lastTokens(path, separator, depth);
	}

	/**
	 * The path with its "." segments left out and each ".." segment taking out the one before it.
	 */
	public static String normalizePath(String path, String separator, String current, String parent)
	{
		if (path == null)
			return null;
		List<String> out = new ArrayList<String>();
		for (String seg : path.split(java.util.regex.Pattern.quote(separator), -1))
		{
			if (seg.equals(current))
				continue;
			if (seg.equals(parent) && !out.isEmpty() && !out.get(out.size() - 1).isEmpty())
				out.remove(out.size() - 1);
			else
				out.add(seg);
		}
		return String.join(separator, out);
	}
}
