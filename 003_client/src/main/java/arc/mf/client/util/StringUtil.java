package arc.mf.client.util;

/**
 * String helpers for the client (null-safe where they compare).
 */
public class StringUtil {

	/**
	 * Returns true if the string is null or has no characters.
	 */
	public static boolean isEmptyOrNull(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Returns the number of occurrences of the character in the string.
	 */
	public static int count(String s, char c) {
		if (s == null) {
			return 0;
		}
		int n = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == c) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Compares ignoring case: true if both are null or they are equal.
	 */
	public static boolean equalsIgnoreCase(String a, String b) {
		if (a == null) {
			return b == null;
		}
		return a.equalsIgnoreCase(b);
	}

	/**
	 * Returns true if the string equals (ignoring case) any of the given values.
	 */
	public static boolean equalsAnyIgnoreCase(String s, String[] vs) {
		return equalsAny(s, vs, true);
	}

	/**
	 * Returns true if the string equals any of the given values.
	 */
	public static boolean equalsAny(String s, String[] vs, boolean ignoreCase) {
		if (vs == null) {
			return false;
		}
		for (String v : vs) {
			if (ignoreCase ? equalsIgnoreCase(s, v) : ObjectUtil.equals(s, v)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Substring that is safe on strings shorter than the range: the range is clipped to the string.
	 */
	public static String substring(String s, int start, int end) {
		if (s == null) {
			return null;
		}
		int e = Math.min(end, s.length());
		int b = Math.min(Math.max(start, 0), e);
		return s.substring(b, e);
	}

}
