/*
 * Replaces tokens of the form {n:upper} with the group text in upper case.
 */
package app.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpperCasePlaceholder implements PlaceholderFunction
{

    @Override
    public String applyPlaceholder(String replString, String metaString,
            int placeholderIndex, String group)
    {
        // The braces are escaped for the regex: with index 2 the pattern matches {2:upper}, and
        // CASE_INSENSITIVE also accepts {2:UPPER}.
        String expr = "\\{" + placeholderIndex + ":upper\\}";

        int flags = Pattern.CASE_INSENSITIVE;
        Pattern pattern = Pattern.compile(expr, flags);
        Matcher matcher = pattern.matcher(replString);

        while (matcher.find())
        {
            String m = matcher.group(0);
            // String.replace swaps every literal occurrence of the match at once.
            replString = replString.replace(m, group.toUpperCase());
        }

        return replString;
    }

}
