package app.core;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

// orders dates by calendar day; dates on the same day compare equal
public final class DateComparator 
  implements Comparator
{
  // Compare Two Dates
  public int compareDates(
    Date d1, // First Date To Compare  
    Date d2 )// Second Date To Compare 
  {
    // Get The Difference In Milliseconds
    
    long diff = d1.getTime() - d2.getTime();

    // If the difference is greater than twenty four hours
    // exit immediately as a > or < result

    if ( Math.abs ( diff ) > 24 * 60 * 60 * 1000 )
      return DecimalRounder.signum( diff );
             
    // Otherwise if the dates are on different days
    // return on a > or < date nevertheless

    Calendar cal = Calendar.getInstance();
    cal.setTime( d1 );
    int day1 = cal.get( Calendar.DAY_OF_YEAR );
    cal.setTime( d2 );

    if ( day1 == cal.get( Calendar.DAY_OF_YEAR ) )
      return 0;
    else 
      return DecimalRounder.signum ( diff );

  }
  
  @Override
  public int compare(Object dt1, Object dt2)
  {
    return compareDates((Date) dt1, (Date) dt2);
  }
}
