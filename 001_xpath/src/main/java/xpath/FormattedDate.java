/*
 * Wraps a Date so its string form comes from DateFormatter. toString uses the instance time zone
 * if one is set, and otherwise the zone from TimeZoneContext. format then picks full-with-zone,
 * full-without-zone or abbreviated output from the flags.
 */
package xpath;

import java.util.Date;
import java.util.TimeZone;

public class FormattedDate extends Date {

  private boolean fullFormat = true;
  private boolean withZone   = true;
  private boolean abbreviated = false;
  private TimeZone timeZone = null;

  public FormattedDate (Date date) {
    super(date.getTime());
  }

  public FormattedDate (long timeOfDay) {
    super(timeOfDay);
  }
  
  public String toString () {
    return format(((timeZone != null) ? timeZone : TimeZoneContext.getTimeZone()), abbreviated);
  }

  /**
   * Only the full-with-zone branch passes abbrvd on; the other two branches ignore it.
   */
  public String format (TimeZone tz, boolean abbrvd) {
    if (fullFormat) {
      if (withZone)
        return DateFormatter.formatFull(this, tz, abbrvd);
      else
        return DateFormatter.formatWithoutZone(this, tz);
    }
    else return DateFormatter.formatAbbreviated(this, tz);
  }

}
