/*
 * Static numeric helpers that need no instance or shared state.
 */
package xpath;

public class NumberUtils
{
    public static int signum (long value)
    {
        if (value > 0)
            return 1;
        else if (value == 0)
            return 0;
        else
            return -1;
    }
    
    public static boolean isDigits (String string)
    {
        // An empty string does not count as digits; Character.isDigit also accepts non-ASCII
        // Unicode digits.
        if (string.length () == 0)
            return false;
        
        for (int i = 0; i < string.length (); i++)
        {
            if (! Character.isDigit (string.charAt (i)))
                return false;
        }
        
        return true;
    }
    
    public static double roundTo (double value, int digits)
    {
        if (digits == 0)
            return Math.round(value);
    
        // Scales up by ten per digit, rounds half up, then scales back: 3.14159 with 2 digits
        // becomes 314.159, then 314, then 3.14; negative digits round to a whole number.
        for (int i = 0; i < digits; i++)
            value *= 10;

        double roundedValue = Math.round (value);

        for (int i = 0; i < digits; i++)
            roundedValue /= 10.0;

        return roundedValue;
    }
}
