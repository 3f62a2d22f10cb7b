package xpath;

import java.nio.charset.Charset;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * String utilities.
 */
public class StringUtils2 {

	public final static Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * Escapes single quotes in a {@code String} by prefixing each of them
	 * with a backslash.
	 *
	 * @see #escapeChar(String, String, char)
	 */
	public static String escape(String string)
	{
		return escapeChar(string, "\\", '\'');
	}

	/**
	 * Inserts the escape sequence {@code escape} before every occurrence
	 * of {@code quote}.
	 *
	 * @param quoted the {@code String} to escape.
	 * @param escape the string inserted before each {@code quote}.
	 * @param quote the character to escape.
	 * @return the escaped {@code String}, or {@code null} if
	 *         {@code quoted} is {@code null}.
	 */
	public static String escapeChar(String quoted, String escape, char quote) {
		if (quoted == null) {
			return null;
		}

		// optimization
		if (quoted.indexOf(quote) == -1) {
			return quoted;
		}

		StringBuilder sb = new StringBuilder(quoted.length() + 16);

		int pos = -1;
		int done;
		for (done = 0; done >= 0; done = pos) {
			pos = quoted.indexOf(quote, pos + 1);
			if (pos == -1) {
				break;
			}
			sb.append(quoted.substring(done, pos)).append(escape);
		}
		sb.append(quoted.substring(done));

		return sb.toString();
	}

	/**
	 * 'null safe' {@link String} equality.
	 * @param a one value to compare with.
	 * @param b another to compare with.
	 * @return {@code true} if either both are {@code null} or equal (like
	 * {@link String#equals(Object)}), {@code false} otherwise.
	 */
	public static boolean equalsNullSafe(String a, String b)
	{
		if (a == null) {
			if (b == null) {
				return true;
			}

			// a is null, b is not; cannot be equal
			return false;
		}

		if (b == null) {
			// a is not null, b is; cannot be equal
			return false;
		}

		// both are not null
		return a.equals(b);
	}

	/**
	 * 'null safe' {@link String#equalsIgnoreCase(String)}
	 */
	public static boolean equalsIgnoreCaseNullSafe(String a, String b)
	{
		if (a == null) {
			if (b == null) {
				return true;
			}

			// a is null, b is not; cannot be equal
			return false;
		}

		if (b == null) {
			// a is not null, b is; cannot be equal
			return false;
		}

		// both are not null
		return a.equalsIgnoreCase(b);
	}

	/**
	 * Check if a String is blank, meaning it is not empty and consists of
	 * whitespace only.
	 *
	 * @param s the {@code String} to check.
	 * @return {@code true} if the given {@code String} is non-empty and
	 * whitespace only, {@code false} otherwise (also for null or empty)
	 * @see #isEmpty(String)
	 * @see Character#isWhitespace(char)
	 */
	public static boolean isBlank(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}

		for (int i = 0; i < s.length(); i++) {
			if (!Character.isWhitespace(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Unescape backslash escape-sequences ({@code \t}, {@code \n}, octal,
	 * {@code \\uXXXX} etc.) in a {@link String}.
	 *
	 * @param s the {@code String} may contain escaped chars
	 * @param escape a character that is returned as itself when escaped
	 * @return the unescaped {@code String}
	 */
	public static String unescape(String s, char escape)
	{
		StringBuffer buf = new StringBuffer(s.length());
		StringCharacterIterator it = new StringCharacterIterator(s);

		for (char c = it.current(); c != CharacterIterator.DONE; c = it.next()) {
			switch (c)
			{
				case '\\':
					buf.append(readEscape(it, escape));
					break;

				default:
					buf.append(c);
					break;
			}
		}
		return (buf.toString());
	}

	private static char readEscape(StringCharacterIterator it, char unescaped)
	{
		try {
			char begin = it.next();
			if (begin == CharacterIterator.DONE) {
				throw new Exception(
						"Invalid string literal - unexpected end of escape.");
			}

			if (begin == unescaped) {
				return unescaped;
			}

			switch (begin)
			{
				case 't':
					return '\t';
				case 'r':
					return '\r';
				case 'n':
					return '\n';
				case 'f':
					return '\f';
				case 'b':
					return '\b';
				case '\\':
					return '\\';
				case '0':
				case '1':
				case '2':
				case '3':
					return readOctalEscape(it, 3);
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					return readOctalEscape(it, 2);
				case 'u':
					return readUnicodeEscape(it);
				default:
					throw new Exception(
							"Invalid string literal - invalid escape sequence");
			}
		}catch(Throwable ex){
			throw rethrow(ex);
		}
	}

	private static char readUnicodeEscape(StringCharacterIterator it)
	{
		StringBuffer hex = new StringBuffer(4);
		for (char c = it.next();
			 c != CharacterIterator.DONE;
			 c = it.next()) {
			hex.append(c);

			if (hex.length() == 4)
				break;
		}

		return (char) Integer.parseInt(hex.toString(), 16);
	}

	private static char readOctalEscape(StringCharacterIterator it, int digits)
	{
		StringBuffer octal = new StringBuffer(digits);
		for (char c = it.current();
			 c != CharacterIterator.DONE;
			 c = it.next()) {
			if (c < '0' || c > '7') {
				// not an octal digit: it is the next character of the string
				it.previous();
				break;
			}
			octal.append(c);

			if (octal.length() == digits)
				break;
		}

		return (char) Integer.parseInt(octal.toString(), 8);
	}


	/**
	 * Converts a collection into a standard representation of a list
	 * of objects. For example [1,2,3]
	 */
	public static String collectionToString(Collection list) {
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		if (list != null) {
			boolean first = true;
			for (Iterator iter = list.iterator(); iter.hasNext();) {
				if (first) {
					first = false;
				}
				else {
					buf.append(",");
				}
				buf.append(String.valueOf(iter.next()));
			}
		}
		buf.append("]");
		return buf.toString();
	}

	/**
	 * Like {@link #joinIterator(Iterator, String, boolean)}
	 * @see #joinIterator(Iterator, String, boolean) 
	 */
	public static String join(final List list, final String sep, final boolean skipNull)
	{
		return joinIterator(list.iterator(), sep, skipNull);
	}



	public static String joinIterator(
			final Iterator iterator,
			final String sep,
			final boolean skipNull) {
		if (iterator == null) {
			return null;
		}

		if(!iterator.hasNext()){
			return null;
		}

		final Object first = iterator.next();
		if (!iterator.hasNext()) {
			return first == null ? null : first.toString();
		}

		final StringBuffer result = new StringBuffer(256);
		if (first != null) {
			result.append(first);
		}
		boolean started = first != null;

		while (iterator.hasNext()) {
			if(skipNull){
				final Object obj = iterator.next();
				if (obj != null) {
					if (sep != null && started) {
						result.append(sep);
					}
					result.append(obj);
					started = true;
				}
			}
			else{
				if (sep != null) {
					result.append(sep);
				}

				final Object obj = iterator.next();
				if (obj != null) {
					result.append(obj);
				}
			}
		}
		return result.toString();
	}



	/**
	 * Returns the number of occurrences of {@code ch} in {@code s}.
	 *
	 * @param s the {@code String} to look for {@code ch} in.
	 * @param ch the {@code char} to count in {@code s}.
	 * @return the number of occurrences of {@code ch} in {@code s}.
	 *
	 */
	public static int countChar(String s, char ch)
	{
		int count = 0;

		for (int pos = s.indexOf(ch); pos >= 0; pos = s.indexOf(ch, pos + 1)) {
			count++;
		}

		return count;
	}


	/**
	 * @param targetString to check
	 * @return true if targetString is not empty
	 */
	public static boolean isNotEmpty(String targetString)
	{
		return !isEmpty(targetString);
	}

	/**
	 * Check if a String is empty, meaning the string is either null or a
	 * 0-length string.
	 *
	 * <p><strong>Note:</strong> Use {@link #isBlank(String)} to check for
	 * <em>blank</em> strings.
	 *
	 * @param targetString to check
	 * @return true if targetString is empty
	 */
	public static boolean isEmpty(String targetString)
	{
		if (targetString == null) {
			return true;
		}
		if (targetString.length() == 0) {
			return true;
		}

		return false;
	}

    /**
     * <p>
     * Check for leading substring.
     * </p>
     * @param chars Characters to check
     * @param prefix Characters expected
     * @return boolean Result
     */
    public static boolean startsWith(char[] chars, char[] prefix)
    {
        if (chars == null) {
            return false;
        }

        if (chars.length < prefix.length) {
            return false;
        }

        for (int i = 0; i < prefix.length; i++) {
            if (chars[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }


    /**
     * Capitalizes each whitespace-separated word of the specified String
     * (making its first character uppercase and the rest lowercase).
     *
     * @param inString The string to be capitalized
     * @return The capitalized string, or null if the string is null.
     */
	public static String capitalizeWords(String inString)
	{
		if (inString == null) {
			return null;
		}
		boolean capitalize = true;
		StringBuffer buffer = new StringBuffer(inString.length());
		for (int i = 0; i < inString.length(); i++) {
			char ch = inString.charAt(i);
			if (Character.isWhitespace(ch)) {
				buffer.append(ch);
				capitalize = true;
			}
			else {
				if (capitalize) {
					buffer.append(Character.toUpperCase(ch));
					capitalize = false;
				}
				else {
					buffer.append(Character.toLowerCase(ch));
				}
			}
		}

		return buffer.toString();
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}


	/**
	 * Another name for {@link #startsWith(char[], char[])}.
	 */
	public static boolean arraysStartWith(char[] chars, char[] prefix)
	{
		return startsWith(chars, prefix);
	}
}
