package xpath;

import arc.mf.client.util.BooleanUtil;

/**
 * The names 001 uses for {@link BooleanUtil#toBoolean(Object)}.
 */
public class TruthTest extends BooleanUtil
{
	public static boolean isTrue(Object value)
	{
		return toBoolean(value);
	}

	public static boolean test(Object value)
	{
		return toBoolean(value);
	}
}
