package app.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class HttpDate {

    public static String format(Date t) {
        TimeZone tz = TimeZone.getTimeZone("GMT");
        SimpleDateFormat fmt = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z");
        fmt.setTimeZone(tz);
        return fmt.format(t);
    }
}
