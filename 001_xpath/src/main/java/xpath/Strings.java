package xpath;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Common String routines
 *
 */
public class Strings {

    /**
     * UTF-8 character set.
     */
    public static final Charset UTF8;

    static {
        UTF8 = Charset.forName("utf8");
    }

    /**
     * Escape a string
     *
     * @return escaped string
     */
    public static String escape(String str) {
        StringBuilder sb = new StringBuilder(str.length() * 2);
        int n = str.length();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            switch (ch) {
                case '%':
                    sb.append("%25");
                    break;
                case '?':
                    sb.append("%3F");
                    break;
                case ';':
                    sb.append("%3B"); // reserved
                    break;
                case ' ':
                    sb.append("%20");
                    break;
                default:
                    sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * UnEscape a string
     *
     * @return unescaped string, or <code>null</code> if it is empty
     */
    public static String unescape(String str) {
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            switch (ch) {
                case '%':
                    ch = (char) Integer.parseInt(str.substring(i + 1, i + 3), 16);
                    i += 2;
                    break;
            }
            sb.append(ch);
        }
        if (sb.length() == 0) {
            return null;
        }
        return sb.toString();
    }

    /**
     * Parses a simple string for key/value pairs separated by
     * <code>separator</code>. Values can be quoted with '"', in which case
     * they can contain the separator. A key without "=" has a
     * <code>null</code> value.
     *
     * @return a collection of KeyValuePairs, or <code>null</code> if
     * <code>namePairs</code> is <code>null</code>.
     */
    public static Collection split(String namePairs, char separator) {
        if (namePairs == null) {
            return null;
        }
        Collection c = new ArrayList();
        PairTokenizer tokenizer = new PairTokenizer(namePairs, separator);
        while (tokenizer.hasMore()) {
            KeyValuePair pair = tokenizer.nextPair();
            c.add(pair);
        }
        return c;
    }

}
