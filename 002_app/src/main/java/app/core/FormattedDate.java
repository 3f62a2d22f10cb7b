package app.core;

import java.util.Date;
import java.util.TimeZone;

/**
 * The FormattedDate class represents an instant of time as
 * an absolute point in a standard time conventions. It also
 * carries information about how the date itself should be
 * formatted as a string.
 */
public class FormattedDate
  extends
    Date
{

  public
  FormattedDate(
    Date date
  ) {
    super( date.getTime() );
  }

  public
  FormattedDate(
    long timestamp
  ) {
    super( timestamp );
  }

  /**
   * Get a string description of this value
   */
  public String toString() {
    return format( ( zone != null ? zone : Environment.defaultZone() ), showZone );
  }

  public String format( TimeZone zone, boolean showZone ) {
    String s;
    if ( useStandardFormat ) {
      if ( showSeconds ) {
        s = DateParser.format( this, zone, showZone );
      } else {
        s = DateParser.format( this, zone );
      }
    } else {
      s = DateParser.formatAlternate( this, zone );
    }
    return s;
  }

  private boolean
                useStandardFormat = true,
                showSeconds = true,
                showZone = false;
  private TimeZone
                zone = null;
}
