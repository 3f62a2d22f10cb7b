package arc.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A date, with or without its time of day, and the date formats of the program
 * ("dd-MMM-yyyy HH:mm:ss", e.g. "10-Dec-2026 21:30:00").
 */
public class DateTime
{
	public static final String DATE_FORMAT = "dd-MMM-yyyy";
	public static final String DATE_TIME_FORMAT = "dd-MMM-yyyy HH:mm:ss";

	/**
	 * The forms parseDate reads, the most precise first.
	 */
	private static final String[] PARSE_FORMATS = { "dd-MMM-yyyy HH:mm:ss.SSS", DATE_TIME_FORMAT,
			"dd-MMM-yyyy HH:mm", DATE_FORMAT, "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
			"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };

	/**
	 * For the subclasses that name these helpers differently.
	 */
	protected DateTime()
	{
		this(null, false, false);
	}

	private final Date date;
	private final boolean time;
	private final boolean zone;

	/**
	 * @param date The date.
	 * @param time Whether the time of day is part of it.
	 * @param zone Whether its time zone is shown.
	 */
	public DateTime(Date date, boolean time, boolean zone)
	{
		this.date = date;
		this.time = time;
		this.zone = zone;
	}

	public Date getDate()
	{
		return date;
	}

	public String toString()
	{
		String s = formatDate(date, time);
		return zone ? s + " " + TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH) : s;
	}

	/* --- Parsing */

	/**
	 * Parses a date in the local time zone: one of the program's forms, or "now" or "today".
	 *
	 * @throws ParseException The text is not a date.
	 */
	public static Date parseDate(String text) throws ParseException
	{
		return parseDate(text, null);
	}

	/**
	 * Parses a date in the given time zone (the local one when null).
	 *
	 * @throws ParseException The text is not a date.
	 */
	public static Date parseDate(String text, TimeZone tz) throws ParseException
	{
		if (text == null)
			throw new ParseException("No date", 0);
		String s = text.trim();
		if (s.equalsIgnoreCase("now"))
			return new Date();
		if (s.equalsIgnoreCase("today"))
		{
			Calendar c = Calendar.getInstance(tz == null ? TimeZone.getDefault() : tz);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			return c.getTime();
		}
		for (String f : PARSE_FORMATS)
		{
			SimpleDateFormat df = format(f, tz);
			df.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = df.parse(s, pos);
			if (d != null && pos.getIndex() == s.length())
				return d;
		}
		throw new ParseException("Not a date: " + text, 0);
	}

	/**
	 * The name 001 uses for {@link #parseDate(String, TimeZone)}.
	 */
	public static Date parseDateInZone(String text, TimeZone tz) throws ParseException
	{
		return parseDate(text, tz);
	}

	/* --- Formatting */

	/**
	 * The date as "dd-MMM-yyyy HH:mm:ss", or "dd-MMM-yyyy" without its time.
	 */
	public static String formatDate(Date date, boolean time)
	{
		return format(time ? DATE_TIME_FORMAT : DATE_FORMAT, null).format(date);
	}

	/**
	 * The current date and time.
	 */
	public static String formatNow()
	{
		return formatDate(new Date(), true);
	}

	/**
	 * The date and time in the zone (the local one when null), with the zone's name when showZone.
	 */
	public static String format(Date date, TimeZone tz, boolean showZone)
	{
		return format(showZone ? DATE_TIME_FORMAT + " z" : DATE_TIME_FORMAT, tz).format(date);
	}

	/**
	 * The date and time to the minute in the zone.
	 */
	public static String format(Date date, TimeZone tz)
	{
		return format("dd-MMM-yyyy HH:mm", tz).format(date);
	}

	/**
	 * The date and time as "yyyy-MM-dd'T'HH:mm:ss" in the zone.
	 */
	public static String formatAlternate(Date date, TimeZone tz)
	{
		return format("yyyy-MM-dd'T'HH:mm:ss", tz).format(date);
	}

	/**
	 * The date and time in the zone, with the zone's name (short or long).
	 */
	public static String formatFull(Date date, TimeZone tz, boolean abbreviated)
	{
		return format(abbreviated ? DATE_TIME_FORMAT + " z" : DATE_TIME_FORMAT + " zzzz", tz).format(date);
	}

	public static String formatWithoutZone(Date date, TimeZone tz)
	{
		return format(date, tz, false);
	}

	/**
	 * The date without its time, in the zone.
	 */
	public static String formatAbbreviated(Date date, TimeZone tz)
	{
		return format(DATE_FORMAT, tz).format(date);
	}

	public static String format(Date date)
	{
		return formatDate(date, true);
	}

	/**
	 * Another name for {@link #parseDate(String)}.
	 */
	public static Date parse(String text) throws ParseException
	{
		return parseDate(text);
	}

	private static SimpleDateFormat format(String pattern, TimeZone tz)
	{
		SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.ENGLISH);
		if (tz != null)
			df.setTimeZone(tz);
		return df;
	}
}
