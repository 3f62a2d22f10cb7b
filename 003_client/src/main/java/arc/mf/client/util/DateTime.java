/*
 * Parses and formats dates with GWT DateTimeFormat in two families. The server formats are fixed
 * final patterns with a four-digit year. The client formats sit in static fields that
 * setClientDateFormat and setClientDateTimeFormat may replace. Client parsing tries the current
 * client format first, then the dash and slash short-year patterns, and rethrows the first failure
 * if none match. The rest covers duration text and calendar arithmetic on the deprecated fields of
 * java.util.Date: the add and subtract methods change the Date passed in, while the dateAfter and
 * dateBefore variants work on a copy made by duplicate.
 */
package arc.mf.client.util;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.i18n.client.NumberFormat;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

public class DateTime {

    /**
     * Parsing patterns use a yy year field and come in a dash form and a slash form, grouped below
     * into the fallback lists.
     */
    public static final String DATE_PARSING_FORMAT = "dd-MMM-yy";
    public static final String DATE_TIME_PARSING_FORMAT = "dd-MMM-yy HH:mm:ss";
    public static final String DATE_TIME_PARSING_FORMAT_WITHOUT_SECONDS = "dd-MMM-yy HH:mm";
    
    public static final String SLASH_DATE_PARSING_FORMAT = "dd/MM/yy";
    public static final String SLASH_DATE_TIME_PARSING_FORMAT = "dd/MM/yy HH:mm:ss";
    public static final String SLASH_DATE_TIME_PARSING_FORMAT_WITHOUT_SECONDS = "dd/MM/yy HH:mm";
    
    /**
     * Each fallback list holds the dash form first, so it is tried before the slash form.
     */
    private static Collection<DateTimeFormat> _parsingDateTimeFormats = Arrays.asList(DateTimeFormat.getFormat(DATE_TIME_PARSING_FORMAT), DateTimeFormat.getFormat(SLASH_DATE_TIME_PARSING_FORMAT));
    private static Collection<DateTimeFormat> _parsingDateTimeWithoutSecondsFormats = Arrays.asList(DateTimeFormat.getFormat(DATE_TIME_PARSING_FORMAT_WITHOUT_SECONDS), DateTimeFormat.getFormat(SLASH_DATE_TIME_PARSING_FORMAT_WITHOUT_SECONDS));
    private static Collection<DateTimeFormat> _parsingDateFormats = Arrays.asList(DateTimeFormat.getFormat(DATE_PARSING_FORMAT),DateTimeFormat.getFormat(SLASH_DATE_PARSING_FORMAT));
    public static final Date DEFAULT_UPPER_BOUND = new Date(253402261200000L); // 31st Dec 9999

    public static final String DATE_FORMAT = "dd-MMM-yyyy";
    public static final String DATE_TIME_FORMAT = "dd-MMM-yyyy HH:mm:ss";
    public static final String DATE_TIME_MS_FORMAT = "dd-MMM-yyyy HH:mm:ss.SSS";
    public static final String DATE_TIME_FORMAT_WITHOUT_SECONDS = "dd-MMM-yyyy HH:mm";

    /**
     * Server formats are final and never follow the client setters.
     */
    public static final DateTimeFormat SERVER_DATE_FORMAT = DateTimeFormat.getFormat(DATE_FORMAT);
    public static final DateTimeFormat SERVER_DATE_TIME_FORMAT = DateTimeFormat.getFormat(DATE_TIME_FORMAT);
    public static final DateTimeFormat SERVER_DATE_TIME_MS_FORMAT = DateTimeFormat.getFormat(DATE_TIME_MS_FORMAT);
    public static final DateTimeFormat SERVER_DATE_TIME_WITHOUT_SECONDS_FORMAT = DateTimeFormat.getFormat(DATE_TIME_FORMAT_WITHOUT_SECONDS);

    /**
     * The client display and parsing formats begin as the same patterns as the server ones, or the
     * yy parsing patterns. Only the date and with-seconds date-time pairs can be replaced, by the
     * setters further down.
     */
    private static DateTimeFormat _defaultClientDateFormat = DateTimeFormat.getFormat(DATE_FORMAT);
    private static DateTimeFormat _defaultClientDateTimeFormat = DateTimeFormat.getFormat(DATE_TIME_FORMAT);
    private static DateTimeFormat _defaultClientDateTimeMillisecFormat = DateTimeFormat.getFormat(DATE_TIME_MS_FORMAT);
    private static DateTimeFormat _defaultClientDateTimeWithoutSecondsFormat = DateTimeFormat.getFormat(DATE_TIME_FORMAT_WITHOUT_SECONDS);
    private static DateTimeFormat _defaultClientDateParsingFormat = DateTimeFormat.getFormat(DATE_PARSING_FORMAT);
    private static DateTimeFormat _defaultClientDateTimeParsingFormat = DateTimeFormat.getFormat(DATE_TIME_PARSING_FORMAT);
    private static DateTimeFormat _defaultClientDateTimeParsingWithoutSecondsFormat = DateTimeFormat.getFormat(DATE_TIME_PARSING_FORMAT_WITHOUT_SECONDS);

    public static Date parseServerDate(String dateTime) throws Throwable {

        String value = dateTime;
        // allow 4 ways of putting in time :
        // 'dd-MMM-yyyy HH:mm:ss.SSS', 'dd-MMM-yyyy HH:mm:ss', 'dd-MMM-yyyy HH:mm' or 'dd-MMM-yyyy'
        int spaceIndex = value.indexOf(' ');
        // Pads the input up to the millisecond pattern. "05-Mar-2021" has no space and becomes
        // "05-Mar-2021 00:00:00". "05-Mar-2021 10:30" has a tail " 10:30" of length 6, which is
        // below 7, so it gains ":00".
        if (spaceIndex == -1) {
            value += " 00:00:00";
        } else if (value.substring(spaceIndex).length() < 7) {
            value += ":00";
        }
        // Any dot is taken as meaning milliseconds are present; otherwise ".000" completes the
        // pattern.
        int dotIndex = value.indexOf('.');
        if (dotIndex == -1) {
            value += ".000";
        }
        try {
            Date d = SERVER_DATE_TIME_MS_FORMAT.parse(value);
            if (d == null) {
                return null;
            }
            return d;
        } catch (Throwable e) {
            // Replaces the parser's error with one quoting the caller's untouched text; a null
            // input fails before the try, at indexOf.
            throw new Exception("Unparseable date: '" + dateTime + "'");
        }
    }

    public static Date parseClientDate(String date) throws Throwable {

        return parseClientDate(date, false);
    }

    /**
     * A null date gives null. In humanAge mode the display client format is used with no
     * fallbacks, and the year is then adjusted. Otherwise the parsing format is tried first, then
     * the dash and slash date patterns.
     */
    public static Date parseClientDate(String date, boolean humanAge) throws Throwable {

        if (date == null) {
            return null;
        }
        if (humanAge) {
            return conformToHumanAge(clientDateFormat().parse(date));
        } else {
            try {
                return clientDateFormat(true).parse(date);
            } catch (Throwable t) {
                return tryOtherParsingFormats(date, _parsingDateFormats, t);
            }
        }
    }

    /**
     * Defaults to expecting a time, with seconds.
     */
    public static Date parseClientDateTime(String dateTime) throws Throwable {
        return parseClientDateTime(dateTime, true);
    }

    public static Date parseClientDateTime(String dateTime, boolean time) throws Throwable {
        return parseClientDateTime(dateTime, time, true);
    }

    public static Date parseClientDateTime(String dateTime, boolean time, boolean withSeconds) throws Throwable {
        // Parses with the client display date-time format, not the parsing one, and falls back to
        // the list that matches withSeconds.
        if (time) {
            try {
                return clientDateTimeFormat(withSeconds).parse(dateTime);
            } catch (Throwable t) {
                if (withSeconds) {
                    return tryOtherParsingFormats(dateTime, _parsingDateTimeFormats, t);
                } else {
                    return tryOtherParsingFormats(dateTime, _parsingDateTimeWithoutSecondsFormats, t);
                }
            }
        } else {
            // With time false, the input must not be null. "05-Mar-21" has no space and is parsed
            // as a plain date, while "05-Mar-21 10:30:00" continues as a date-time.
            int idx = dateTime.indexOf(' ');
            // if (date) time is missing then this is just a date
            if (idx == -1) {
                return parseClientDate(dateTime);
            }
            try {
                return clientDateTimeFormat(withSeconds).parse(dateTime);
            } catch (Throwable t) {
                if (withSeconds) {
                    return tryOtherParsingFormats(dateTime, _parsingDateTimeFormats, t);
                } else {
                    return tryOtherParsingFormats(dateTime, _parsingDateTimeWithoutSecondsFormats, t);
                }
            }
        }
    }

    /**
     * Returns the first format that parses, in list order. If all fail, it rethrows t, the primary
     * format's error, and drops the fallback errors.
     */
    private static Date tryOtherParsingFormats(String date, Collection<DateTimeFormat> parsingFormat, Throwable t) throws Throwable {
        for (DateTimeFormat format : parsingFormat) {
            try {
                return format.parse(date);
            } catch (Throwable e) {
                // ignore
            }

        }
        throw t;
    }


    /**
     * Years of 100 or more pass through unchanged. A smaller year goes into the previous century
     * when it is above the current year's last two digits, and into the current century otherwise.
     * With a clock year of 2050, 60 becomes 1960 while 40 and 50 become 2040 and 2050.
     */
    private static Date conformToHumanAge(Date d) {

        if (d == null) {
            return null;
        }
        // convert human represented years to decimal years
        //
        int year = year(d);
        // The year given was a full century them just pass the given date through.
        //
        if (year >= 100) {
            return d;
        }
        // Pick as the default century, the one closest to the current century.
        // This policy is sensitive to the system time explaining the limits below.
        //
        int thisYear = year();
        int century = (thisYear / 100);
        thisYear = thisYear % 100;
        if (thisYear < year) {
            year = (((century - 1) * 100) + year);
        } else {
            year = ((century * 100) + year);
        }
        return setYear(year, d);
    }

    private static final int year(Date d) {

        // Reads the year by formatting it as four digits and parsing that text back to an int.
        return Integer.parseInt(DateTimeFormat.getFormat("yyyy").format(d));
    }

    private static final int year() {
        return year(new Date());
    }

    private static final Date setYear(int year, Date d) {

        // Rebuilds the date from formatted day, month and time around the new year and reparses it
        // with the server pattern, so milliseconds are lost.
        return SERVER_DATE_TIME_FORMAT.parse(DateTimeFormat.getFormat("dd-MMM-").format(d) + year + DateTimeFormat.getFormat(" HH:mm:ss").format(d));
    }

    public static String dateAsClientString(Date date) {

        // Uses whatever client date format is current, which setClientDateFormat may have
        // replaced.
        return _defaultClientDateFormat.format(date);
    }

    public static String dateTimeAsClientString(Date date) {

        return dateTimeAsClientString(date, true);

    }

    /**
     * Formats with seconds and milliseconds using the client millisecond format, which no setter
     * replaces.
     */
    public static String dateTimeMilliSecsAsClientString(Date date) {

        return dateTimeAsClientString(date, true, true);

    }
    
    /**
     * Null gives null; the with-seconds branch follows setClientDateTimeFormat, but the
     * without-seconds format is fixed.
     */
    public static String dateTimeAsClientString(Date date, boolean withSeconds) {
        if(date == null) {
            return null;
        }
        if (withSeconds) {
            return _defaultClientDateTimeFormat.format(date);
        } else {
            return _defaultClientDateTimeWithoutSecondsFormat.format(date);
        }
    }

    public static String dateTimeAsClientString(Date date, boolean withSeconds, boolean withMilliSecs) {
        if(date == null) {
            return null;
        }
        if (withSeconds) {
            if (withMilliSecs) {
                return _defaultClientDateTimeMillisecFormat.format(date);
            } else {
                return _defaultClientDateTimeFormat.format(date);
            }
        } else {
            return _defaultClientDateTimeWithoutSecondsFormat.format(date);
        }
    }

    /**
     * Null gives null; always uses the fixed server patterns, whatever the client setters have
     * done.
     */
    public static String dateTimeAsServerString(Date date, boolean withSeconds) {
        if (date == null) {
            return null;
        }
        if (withSeconds) {
            return SERVER_DATE_TIME_FORMAT.format(date);
        } else {
            return SERVER_DATE_TIME_WITHOUT_SECONDS_FORMAT.format(date);
        }
    }

    public static String dateTimeAsServerString(Date date, boolean withSeconds, boolean withMilliSeconds) {
        if (date == null) {
            return null;
        }
        if (withSeconds) {
            if (withMilliSeconds) {
                return SERVER_DATE_TIME_MS_FORMAT.format(date);
            } else {
                return SERVER_DATE_TIME_FORMAT.format(date);
            }
        } else {
            return SERVER_DATE_TIME_WITHOUT_SECONDS_FORMAT.format(date);
        }
    }

    public static String dateTimeAsServerString(Date date) {

        return dateTimeAsServerString(date, true);
    }

    public static String dateAsServerString(Date date) {

        if (date == null) {
            return null;
        }
        return SERVER_DATE_FORMAT.format(date);
    }

    public static String currentDateTimeInServerFormat() {
        return dateTimeAsServerString(new Date());
    }

    public static String currentDateTimeInClientFormat() {
        // Formats the current moment with the client date-time display format, with seconds.
        return clientDateTimeFormat().format(new Date());
    }

    public static DateTimeFormat clientDateFormat() {
        return clientDateFormat(false);
    }

    /**
     * The parsing flag selects the yy pattern by default; after setClientDateFormat both choices
     * return the same object.
     */
    public static DateTimeFormat clientDateFormat(boolean parsing) {
        if (parsing) {
            return _defaultClientDateParsingFormat;
        } else {
            return _defaultClientDateFormat;
        }

    }

    /**
     * Returns the shared fallback list itself; Arrays.asList makes it fixed-size, so add and
     * remove throw UnsupportedOperationException.
     */
    public static Collection<DateTimeFormat> otherDateFormats() {
        return _parsingDateFormats;

    }

    /**
     * Four combinations; only the with-seconds pair follows setClientDateTimeFormat.
     */
    public static DateTimeFormat clientDateTimeFormat(boolean withSeconds, boolean parsing) {
        if (withSeconds) {
            if(parsing) {
                return _defaultClientDateTimeParsingFormat;
            }
            return _defaultClientDateTimeFormat;
        } else {
            if(parsing) {
                return _defaultClientDateTimeParsingWithoutSecondsFormat;
            }
            return _defaultClientDateTimeWithoutSecondsFormat;
        }
        
    }

    public static DateTimeFormat clientDateTimeFormat(boolean withSeconds) {
        return clientDateTimeFormat(withSeconds, false);
    }

    public static DateTimeFormat clientDateTimeFormat() {
        return clientDateTimeFormat(true, false);
    }

    public static void setClientDateFormat(String format) {

        setClientDateFormat(DateTimeFormat.getFormat(format));
    }

    public static void setClientDateFormat(DateTimeFormat format) {
        // Display and parsing share one format from here on, so later parses try the new pattern
        // before the dash and slash fallbacks.
        _defaultClientDateFormat = format;
        _defaultClientDateParsingFormat = format;
    }

    public static void setClientDateTimeFormat(String format) {
        setClientDateTimeFormat(DateTimeFormat.getFormat(format));
    }

    public static void setClientDateTimeFormat(DateTimeFormat format) {
        _defaultClientDateTimeFormat = format;
        _defaultClientDateTimeParsingFormat = format;
    }

    public static String serverDateAsClientString(String date) {

        // Reads the fixed server date pattern and writes the current client date format.
        return clientDateFormat().format(SERVER_DATE_FORMAT.parse(date));
    }

    public static String serverDateTimeAsClientString(String date, boolean withSeconds) {
        if (withSeconds) {
            // The server pattern used for reading must match withSeconds, as must the client
            // pattern used for writing.
            return clientDateTimeFormat(withSeconds).format(SERVER_DATE_TIME_FORMAT.parse(date));
        } else {
            return clientDateTimeFormat(withSeconds).format(SERVER_DATE_TIME_WITHOUT_SECONDS_FORMAT.parse(date));
        }
    }

    public static String durationAsString(long time) {
        return durationAsString(time, false, false);
    }

    /**
     * time is in milliseconds. For 90061001 ms, ms is 1, seconds 1, minutes 1, hours 25 and days
     * 1, giving "1:01:01:01" with days or "25:01:01" without. Without days, hours are not capped
     * at 24 and may exceed two digits; displayMilliSecs appends ".001".
     */
    public static String durationAsString(long time, boolean displayDays, boolean displayMilliSecs) {
        int ms = (int) (time % 1000);
        long secs = (time / 1000) % 60;
        long mins = (time / (1000 * 60)) % 60;
        NumberFormat nf = NumberFormat.getFormat("00");
        String s;
        if (displayDays) {
            long hours = (time / (1000 * 60 * 60)) % 24;
            long days = time / (1000 * 60 * 60 * 24);
            s = days + ":" + nf.format(hours) + ":" + nf.format(mins) + ":" + nf.format(secs);
        } else {
            long hours = (time / (1000 * 60 * 60));
            s = nf.format(hours) + ":" + nf.format(mins) + ":" + nf.format(secs);
        }

        if (displayMilliSecs) {
            s += "." + NumberFormat.getFormat("000").format(ms);
        }
        return s;
    }

    public static boolean isLeapYear(int year) {

        // Negative years are never leap years. The rule is divisible by 400, or by 4 but not by
        // 100, so 1900 gives false and 2000 gives true.
        if (year < 0) {
            return false;
        }
        return (year % 400 == 0 || year % 100 != 0 && year % 4 == 0);
    }

    public static boolean isLeapYear(Date d) {
        // Date.getYear() is relative to 1900
        return isLeapYear(d.getYear() + 1900);
    }

    /**
     * How many days in a month.
     */
    public static int numberOfDaysInMonth(Date d) {

        boolean isLeapYear = isLeapYear(d);
        // getMonth is zero-based, so case 1 is February; the final return 31 is reached only for a
        // month outside 0 to 11.
        switch (d.getMonth()) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 7:
            case 9:
            case 11:
                return 31;
            case 3:
            case 5:
            case 8:
            case 10:
                return 30;
            case 1:
                return isLeapYear ? 29 : 28;
        }
        return 31;
    }

    /**
     * Changes d itself, and setDate rolls overflow into the next month, so day 31 plus 1 lands on
     * the 1st of the following month; zero days is a no-op.
     */
    public static void addDays(Date d, int days) {
        if (days != 0) {
            d.setDate(d.getDate() + days);
        }
    }

    public static Date dateAfterDays(Date d, int days) {
        // Adds to a copy so the caller's Date is untouched.
        Date dd = duplicate(d);
        addDays(dd, days);
        return dd;
    }

    public static Date nextDay(Date d) {
        return dateAfterDays(d, 1);
    }

    public static void subtractDays(Date d, int days) {
        if (days != 0) {
            d.setDate(d.getDate() - days);
        }
    }

    public static Date dateBeforeDays(Date d, int days) {
        Date dd = duplicate(d);
        subtractDays(dd, days);
        return dd;
    }

    public static Date prevDay(Date d) {
        return dateBeforeDays(d, 1);
    }

    public static void addMonths(Date d, int months) {
        // The day of month is kept and overflow rolls forward, so the 31st of a 31-day month moved
        // into a 30-day month spills into the month after; negative months carry back into earlier
        // years.
        d.setMonth(d.getMonth() + months);
    }

    public static Date dateAfterMonths(Date d, int months) {
        Date dd = duplicate(d);
        addMonths(dd, months);
        return dd;
    }

    public static void subtractMonths(Date d, int months) {
        d.setMonth(d.getMonth() - months);
    }

    public static Date dateBeforeMonths(Date d, int months) {
        Date dd = duplicate(d);
        subtractMonths(dd, months);
        return dd;
    }

    public static void addYears(Date d, int years) {

        // getYear is relative to 1900, and a 29 February moved into a non-leap year rolls to 1
        // March.
        d.setYear(d.getYear() + years);
    }

    public static Date dateAfterYears(Date d, int years) {
        Date dd = duplicate(d);
        addYears(dd, years);
        return dd;
    }

    public static void subtractYears(Date d, int years) {

        d.setYear(d.getYear() - years);
    }

    public static Date dateBeforeYears(Date d, int years) {

        Date dd = duplicate(d);
        subtractYears(dd, years);
        return dd;
    }

    public static Date duplicate(Date date) {

        // Copies only the millisecond value into a new Date; null gives null.
        if (date == null) {
            return null;
        }
        Date newDate = new Date();
        newDate.setTime(date.getTime());
        return newDate;
    }

    public static Date firstDayOfMonth(Date d) {

        // The year, month and day constructor gives local midnight, so the time of day is dropped.
        return new Date(d.getYear(), d.getMonth(), 1);
    }

    public static Date lastDayOfMonth(Date d) {

        // Returns local midnight of the month's last day, with the day count taken from
        // numberOfDaysInMonth.
        return new Date(d.getYear(), d.getMonth(), numberOfDaysInMonth(d));
    }

    public static boolean sameDate(Date d1, Date d2) {
        // Compares local calendar fields and ignores the time of day; two nulls count as the same
        // date.
        if (d1 == null && d2 == null) {
            return true;
        } else if (d1 == null || d2 == null) {
            return false;
        } else {
            return d1.getYear() == d2.getYear() && d1.getMonth() == d2.getMonth() && d1.getDate() == d2.getDate();
        }
    }

    public static boolean sameMonth(Date d1, Date d2) {
        if (d1 == null && d2 == null) {
            return true;
        } else if (d1 == null || d2 == null) {
            return false;
        } else {
            return d1.getYear() == d2.getYear() && d1.getMonth() == d2.getMonth();
        }
    }

    public static boolean sameYear(Date d1, Date d2) {
        if (d1 == null && d2 == null) {
            return true;
        } else if (d1 == null || d2 == null) {
            return false;
        } else {
            return d1.getYear() == d2.getYear();
        }
    }

    public static Date dayNoTime(Date d) {

        // Gives local midnight of the same calendar day.
        return new Date(d.getYear(), d.getMonth(), d.getDate());
    }

}
