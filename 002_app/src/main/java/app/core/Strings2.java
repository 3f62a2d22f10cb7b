package app.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import xpath.StringUtils2;

/**
 * String helpers: the names 002 uses for those of {@link StringUtils2}.
 */
public class Strings2 extends StringUtils2
{
	/**
	 * Whether the two strings are equal, or both null.
	 */
	public static boolean equal(String a, String b)
	{
		return equalsNullSafe(a, b);
	}

	public static boolean isEqual(String a, String b)
	{
		return equalsNullSafe(a, b);
	}

	public static boolean equalStrings(String a, String b)
	{
		return equalsNullSafe(a, b);
	}

	/**
	 * The items as "[a,b,c]".
	 */
	public static String join(Collection items)
	{
		return collectionToString(items);
	}

	public static String join(List items, String separator)
	{
		return join(items, separator, false);
	}

	public static String join(Iterator items, String separator)
	{
		return joinIterator(items, separator, false);
	}
}
