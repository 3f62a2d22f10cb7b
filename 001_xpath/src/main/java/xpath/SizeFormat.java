/*
 * Converts byte counts to readable text in SI units, powers of 1000, or binary units, powers of
 * 1024, and parses such text back. Each formatter maps negatives to "-" and Long.MAX_VALUE to
 * "infinity bytes", then joins a scale function with a unit function that test the same
 * thresholds, so number and unit match. parseSize accepts both unit families and the infinity
 * text.
 */
package xpath;

import java.text.DecimalFormat;

public class SizeFormat
{
    /**
     * Prints at most eight fraction digits, with no grouping and no trailing zeros, so 2.0 prints
     * as 2; DecimalFormat is not thread-safe, which is why formatSizeSi locks it.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat ("###.########");
    
    public static String formatSizeSi (long size)
    {
        if (size < 0)
            return "-";
        if (size == Long.MAX_VALUE)
            return "infinity bytes";
        double scaledSize = scaleSi (size);
        String units = unitSi (size);
        synchronized (decimalFormat) {
            return decimalFormat.format (scaledSize) + " " + units;
        }
    }
    
    public static String formatSizeBinary (long size)
    {
        if (size < 0)
            return "-";
        if (size == Long.MAX_VALUE)
            return "infinity bytes";
        double scaledSize = scaleBinary (size);
        String units = unitBinary (size);
        // Uses plain double concatenation instead of the shared format, so 1536 gives "1.5 KiB"
        // but 2048 gives "2.0 KiB" and 500 gives "500.0 bytes".
        return scaledSize + " " + units;
    }
    
    public static double scaleSi (long size)
    {
        double scaledSize = size;
        // b sets how many decimals survive rounding: two by default, three for GB and TB, four for
        // PB, five for EB.
        double b = 100.0;
        
        if (size > 1000000000000000000L)
        {
            scaledSize = scaledSize / 1000000000000000000.0;
            b = 100000.0;
        }
        else if (size > 1000000000000000L)
        {
            scaledSize = scaledSize / 1000000000000000.0;
            b = 10000.0;
        }
        else if (size > 1000000000000L)
        {
            scaledSize = scaledSize / 1000000000000.0;
            b = 1000.0;
        }
        else if (size > 1000000000)
        {
            scaledSize = scaledSize / 1000000000.0;
            b = 1000.0;
        }
        else if (size > 1000000)
        {
            scaledSize = scaledSize / 1000000.0;
        }
        else if (size > 1000)
        {
            scaledSize = scaledSize / 1000.0;
        }
        else
        {
            // Sizes up to and including 1000 come back unscaled, so 1000 formats as "1000 bytes"
            // while 1001 becomes "1 KB".
            return size;
        }
        // Example: 2345678901 bytes falls in the GB branch, and 2.345678901 times 1000 rounds to
        // 2346, giving 2.346.
        scaledSize = Math.round (scaledSize * b) / b;
        return scaledSize;
    }
    
    public static String unitSi (long size)
    {
        if (size > 1000000000000000000L)
            return "EB";
        if (size > 1000000000000000L)
            return "PB";
        if (size > 1000000000000L)
            return "TB";
        if (size > 1000000000)
            return "GB";
        if (size > 1000000)
            return "MB";
        if (size > 1000)
            return "KB";
        // Only a size of exactly 1 is singular; 0 uses "bytes".
        if (size == 1)
            return "byte";
        return "bytes";
    }
    
    public static double scaleBinary (long size)
    {
        double scaledSize = size;
        double b = 100.0;
        
        // Each threshold equals the unit that unitBinary pairs with it, from 2^60 for EiB down to
        // 1024 for KiB, and the rounding factors mirror scaleSi.
        if (size > 1152921504606846976L)
        {
            scaledSize = scaledSize / 1152921504606846976.0;
            b = 100000.0;
        }
        else if (size > 1125899906842624L)
        {
            scaledSize = scaledSize / 1125899906842624.0;
            b = 10000.0;
        }
        else if (size > 1099511627776L)
        {
            scaledSize = scaledSize / 1099511627776.0;
            b = 1000.0;
        }
        else if (size > 1073741824)
        {
            scaledSize = scaledSize / 1073741824.0;
            b = 1000.0;
        }
        else if (size > 1048576)
        {
            scaledSize = scaledSize / 1048576.0;
        }
        else if (size > 1024)
        {
            scaledSize = scaledSize / 1024.0;
        }
        else
        {
            return size;
        }
        scaledSize = Math.round (scaledSize * b) / b;
        return scaledSize;
    }
    
    /**
     * Must keep the same thresholds as scaleBinary, or a scaled number would get the wrong unit.
     */
    public static String unitBinary (long size)
    {
        if (size > 1152921504606846976L)
            return "EiB";
        if (size > 1125899906842624L)
            return "PiB";
        if (size > 1099511627776L)
            return "TiB";
        if (size > 1073741824)
            return "GiB";
        if (size > 1048576)
            return "MiB";
        if (size > 1024)
            return "KiB";
        if (size == 1)
            return "byte";
        return "bytes";
    }
    
    /**
     * Matching ignores case and works by substring, checked from the largest SI unit down, then
     * the binary units, then a bare B, so "1.5 kib" becomes 1.5 times 1024, which is 1536.
     */
    public static long parseSize (String sizeValue) throws Exception
    {
        // The untouched text is kept for the error message and for the final plain-number parse.
        String value = sizeValue;
        try
        {
            sizeValue = sizeValue.toUpperCase ();
            int index;
            if (sizeValue.equals ("INFINITY BYTES"))
                return Long.MAX_VALUE;
            if ((index = sizeValue.indexOf ("EB")) != -1)
            {
                // The (long) cast drops fractional bytes and saturates at Long.MAX_VALUE, so "10
                // EB" yields Long.MAX_VALUE rather than overflowing.
                return (long) (Double.parseDouble (sizeValue.substring (0, index).trim ()) * 1000000000000000000.0);
            }
            if ((index = sizeValue.indexOf ("PB")) != -1)
            {
                return (long) (Double.parseDouble (sizeValue.substring (0, index).trim ()) * 1000000000000000.0);
            }
            if ((index = sizeValue.indexOf ("TB")) != -1)
            {
                return (long) (Double.parseDouble (sizeValue.substring (0, index).trim ()) * 1000000000000.0);
            }
            if ((index = sizeValue.indexOf ("GB")) != -1)
            {
                return (long) (Double.parseDouble (sizeValue.substring (0, index).trim ()) * 1000000000.0);
            }
            if ((index = sizeValue.indexOf ("MB")) != -1)
            {
                return (long) (Double.parseDouble (sizeValue.substring (0, index).trim ()) * 1000000.0);
            }
            if ((index = sizeValue.indexOf ("KB")) != -1)
            {
                return (long) (Double.parseDouble (sizeValue.substring (0, index).trim ()) * 1000.0);
            }
            if ((index = sizeValue.indexOf ("EIB")) != -1)
            {
                return (long) (Double.parseDouble (sizeValue.substring (0, index).trim ()) * 1152921504606846976.0);
            }
            if ((index = sizeValue.indexOf ("PIB")) != -1)
            {
                return (long) (Double.parseDouble (sizeValue.substring (0, index).trim ()) * 1125899906842624.0);
            }
            if ((index = sizeValue.indexOf ("TIB")) != -1)
            {
                return (long) (Double.parseDouble (sizeValue.substring (0, index).trim ()) * 1099511627776.0);
            }
            if ((index = sizeValue.indexOf ("GIB")) != -1)
            {
                return (long) (Double.parseDouble (sizeValue.substring (0, index).trim ()) * 1073741824.0);
            }
            if ((index = sizeValue.indexOf ("MIB")) != -1)
            {
                return (long) (Double.parseDouble (sizeValue.substring (0, index).trim ()) * 1048576.0);
            }
            if ((index = sizeValue.indexOf ("KIB")) != -1)
            {
                return (long) (Double.parseDouble (sizeValue.substring (0, index).trim ()) * 1024.0);
            }
            // Catches the byte forms: "512 bytes" splits at the B and parses 512 as a whole
            // number.
            if ((index = sizeValue.indexOf ("B")) != -1)
            {
                return Long.parseLong (sizeValue.substring (0, index).trim ());
            }
            // Text without any unit letter is read as plain bytes, for example "4096".
            return Long.parseLong (value);
        } catch (Throwable t)
        {
            throw new Exception ("Invalid data size '" + value + "': " + t.getMessage ());
        }
    }
}
