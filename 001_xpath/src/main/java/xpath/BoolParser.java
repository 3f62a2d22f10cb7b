package xpath;

import app.core.BooleanType;

/**
 * The name 001 uses for the boolean parsing of {@link BooleanType}.
 */
public class BoolParser
{
	public static boolean parseBoolean(String value)
	{
		return BooleanType.parseBoolean(value);
	}
}
