package app.core;

import xpath.ObjectUtils;

/**
 * The name 002 uses for the object helpers of {@link ObjectUtils}.
 */
public class Base
{
	/**
	 * Whether the two are equal, or both null.
	 */
	public static boolean equal(Object a, Object b)
	{
		return ObjectUtils.nullSafeEquals(a, b);
	}
}
