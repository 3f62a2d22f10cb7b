package app.core;

import arc.utils.DateTime;

/**
 * The name 002 uses for the date parsing and formatting of {@link DateTime}.
 */
public class DateParser extends DateTime
{
	private DateParser()
	{
	}
}
