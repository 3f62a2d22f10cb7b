package app.core;

/**
 * The name 002 uses for the object helpers of xpath.ObjectUtils.
 */
public class ObjectUtils extends xpath.ObjectUtils
{
	/**
	 * Whether the two are equal, or both null.
	 */
	public static boolean equal(Object a, Object b)
	{
		return nullSafeEquals(a, b);
	}
}
