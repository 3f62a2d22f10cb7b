package xpath;

import arc.utils.DateTime;

/**
 * The name 001 uses for the date parsing and formatting of {@link DateTime}.
 */
public class DateFormatter extends DateTime
{
	private DateFormatter()
	{
	}
}
