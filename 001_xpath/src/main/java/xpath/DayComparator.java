package xpath;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

/**
 * <p>Compares two dates - resolution is in days not milliseconds</p>
 */
public final class DayComparator
    implements Comparator
{
    /**
     * Compares two dates - resolution is in days not milliseconds.
     * @param a One to compare. Must not be null
     * @param b Other to compare. Must not be null
     * @return 0 if both fall on the same day, else the sign of (a - b)
     */
    public int compareDays (Date a, Date b)
    {
        long aTime = a.getTime ();
        long bTime = b.getTime ();
        
        long delta = aTime - bTime;
        
        if (Math.abs (delta) > 24 * 60 * 60 * 1000)
            return NumberUtils.signum (delta);
        
        Calendar calendar = Calendar.getInstance ();
        
        calendar.setTime (a);
        int aDay = calendar.get (Calendar.DAY_OF_YEAR);
        calendar.setTime (b);
        int bDay = calendar.get (Calendar.DAY_OF_YEAR);
        
        if (aDay == bDay)
            return 0;
        else
            return NumberUtils.signum (delta);
    }
    
    /**
     * Compares two dates - resolution is in days not milliseconds.
     * @param o1 One to compare. Must be a non-null {@link Date}
     * @param o2 Other to compare. Must be a non-null {@link Date}
     * @return 0 if both fall on the same day, else the sign of (o1 - o2)
     */
    @Override
    public int compare (Object o1,
                        Object o2)
    {
        return compareDays ((Date)o1, (Date)o2);
    }
}
