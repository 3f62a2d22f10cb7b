package app.core;

import java.util.regex.Pattern;

/**
 * Regular expression helpers.
 */
public class RegexUtil {

	/**
	 * Replaces each match of the pattern in the input by the replacement, in
	 * which $1, $2 ... stand for the groups of the match.
	 */
	public static String replace(String input, Pattern pattern, String replacement) {
		return pattern.matcher(input).replaceAll(replacement);
	}
}
