package app.core;

import java.util.Calendar;
import java.util.Date;

/**
 * Reads calendar fields of date values for the date functions (day, month, weekday, year).
 */
public class DateFields {

	/**
	 * @param value a date.
	 * @param field a java.util.Calendar field: DAY_OF_MONTH, MONTH (given as 1 for January), DAY_OF_WEEK (1 for
	 *        Sunday), YEAR, ...
	 * @return the field of the date in the local time zone, or null when the value is not a date.
	 */
	public static Object field(Object value, int field) {
		if (!(value instanceof Date)) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime((Date) value);
		int v = c.get(field);
		return field == Calendar.MONTH ? v + 1 : v;
	}
}
