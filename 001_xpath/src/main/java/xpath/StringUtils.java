package xpath;

/**
 * <p>String utils</p>
 */
public abstract class StringUtils
{
    /**
     * <p>Concatenate two strings, using the separator, if any of the arguments are null or
     * zero-length, then the other is returned.
     * A check is made to see if the right argument already starts with the separator or the left
     * argument ends with it</p>
     *
     * Examples:
     * <pre>
     * 	1) Joining '/foo/bar' with '/baz', the separator is '/' &rarr; '/foo/bar/baz'
     * 	2) Joining 'foo\bar' with '\baz', the separator is '\' &rarr; 'foo\bar\baz'
     * 	3) Joining 'foo\bar' with 'baz', the separator is '\' &rarr; 'foo\bar\baz'
     * </pre>
     *
     * @param left Left argument. If null, {@code right} is returned
     * @param right Right argument. If null {@code left} is returned
     * @param separator To use between if arguments could not be contrived to be joined together
     *
     * @return {@code left} and {@code right} joined with separator
     *
     * @throws NullPointerException If {@code separator} is null
     */
    public static String joinWithSeparator (String left, String right, String separator)
    { 
        if (right == null || right.length () == 0)
            return left;
        else if (left == null || left.length () == 0)
            return right;
        else
        {
            String result;
            if (left.endsWith (separator))
            {
                if (right.startsWith (separator))
                    result = left + right.substring (separator.length ());
                else
                    result = left + right;
            } else if (right.startsWith (separator))
                result = left + right;
            else
                result = left + separator + right;
            return result;
        }
    }

    /**
     * <p>
     *     Returns the substring after the last occurrence of {@code delimiter}, with any
     *     leading repetitions of {@code delimiter} removed
     * </p>
     *
     * @param string to break. Can be null
     * @param delimiter to use as a delimiter for the rest of the word
     *
     * @return
     * The characters after the last occurrence of {@code delimiter}, the whole string if
     * there is none, or null if {@code string} is null
     */
    public static String afterLastDelimiter (String string, String delimiter)
    {
        if (string == null)
          return null;

        int index = string.lastIndexOf (delimiter);
        if (index == -1)
          return string;

        string = string.substring (index + delimiter.length ());
        while (string.startsWith (delimiter))
          string = string.substring (delimiter.length ());

        return string;
    }

    /**
     * <p>
     *     Splits at first or last instance of separator. Trailing separators are removed
     *     first, and also leading ones when splitting at the first instance.
     *     Splitting "a" on "a" returns null head and null tail.
     *     Splitting "a/b" on "/" returns "a" head and "b" tail.
     *     If no separator remains, the head is null and the tail is the value.
     * </p>
     *
     * @param value To split at instance of separator
     * @param separator Char to split at
     * @param last True &rarr; Split at last instance, else at first instance
     *
     * @return Parts
     */
    public static SplitParts splitAt (String value, char separator, boolean last)
    {
        SplitParts parts = new SplitParts ();
        
        if (value == null || value.length () == 0 || (value.length () == 1 && value.charAt (0) == separator))
        {
            parts.head = null;
            parts.tail = null;
            return parts;
        }
        
        if (! last)
            // Strip leading separators
            while (value.length () > 0 && value.charAt (0) == separator)
                value = value.substring (1);
       
        // Strip trailing separators
        while (value.length () > 0 && value.charAt (value.length () - 1) == separator)
            value = value.substring (0, value.length () - 1);
       
        if (value.length () == 0)
        {
            parts.head = null;
            parts.tail = null;
            return parts;
        }
        
        int position;
        
        if (last)
            position = value.lastIndexOf (separator);
        else
            position = value.indexOf (separator);

        if (position == -1)
        {
            parts.head = null;
            parts.tail = value;
            return parts;
        }
        else if (position == 0)
            parts.head = null;
        else
            parts.head = value.substring (0, position);
        
        parts.tail = value.substring (position + 1);
        
        return parts;
    }

    /**
     * <p>
     *     Return the last count tokens in the source string
     * </p>
     *
     * @param source To evaluate
     * @param separator To use between segments
     * @param count of tokens to retrieve. If this is greater than the count of segments, the entire
     * entire string is returned, and if the count is at or greater than Integer.MAX_VALUE, the entire
     * string is returned
     *
     */
    public static String lastTokens (String source, String separator, int count)
    {
        if (count >= Integer.MAX_VALUE)
            return source;

        String[] parts = source.split (java.util.regex.Pattern.quote (separator));

        if (parts.length <= count)
            return source;

        StringBuffer lastTokens = new StringBuffer ();
        for (int i = parts.length - count; i < parts.length; i++)
        {
            if (lastTokens.length () > 0)
                lastTokens.append (separator);
            lastTokens.append (parts[i]);
        }

        if (lastTokens.length () == 0)
            return null;
        else
            return lastTokens.toString ();
    }

    /**
     * <p>The name 001 callers use for {@link StringUtils2#join(java.util.List, String, boolean)}</p>
     */
    public static String join (java.util.List list, String separator, boolean skipNull)
    {
        return StringUtils2.join (list, separator, skipNull);
    }
}
