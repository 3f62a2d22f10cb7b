/*
 * Formats a Date in the HTTP date form, always in GMT with English day and month names.
 */
package app.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class HttpDate {

    public static String format(Date t) {
        TimeZone tz = TimeZone.getTimeZone("GMT");
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat fmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        fmt.setTimeZone(tz);
        return fmt.format(t);
    }
}
