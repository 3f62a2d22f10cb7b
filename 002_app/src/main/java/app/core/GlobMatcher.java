package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

public class GlobMatcher
{
	public static final TokenizerOptions defaultOptions = new TokenizerOptions();

	//
	// STATIC METHODS
	//

	public static void tokenize(String value, TokenHandler handler)
	{
		tokenizeRange(value, handler, 0, value.length());
	}

	public static void tokenizeWithOptions(String value, TokenHandler handler, TokenizerOptions options)
	{
		tokenizeRangeWithOptions(value, handler, 0, value.length(), options);
	}

	public static void tokenizeRange(String value, TokenHandler handler, int start, int end)
	{
		tokenizeRangeWithOptions(value, handler, start, end, defaultOptions);
	}

	public static void tokenizeRangeWithOptions(String value, TokenHandler handler, int start, int end, TokenizerOptions options)
	{
		if (end > value.length())
		{
			end = value.length();
		}

		int i = start;
		int origin = start;
		while (i < end)
		{
			int codePoint = value.codePointAt(i);
			int codePointSize = Character.charCount(codePoint);

			//
			// Set when the token origin moves past this character
			//
			boolean flag = false;

			if (isCjkChar(codePoint))
			{
				// Process what leads up to this
				if (origin < i)
				{
					if (matchToken(value.substring(origin, i), handler, origin, options) == false)
					{
						return;
					}
				}

				// As we are treating CJK as individual token 

				if (matchToken(value.substring(i, i + codePointSize), handler, i, options) == false)
				{
					return;
				}

				flag = true;

			} else if (options.splitOnDash && isDash(codePoint))
			{
				if (origin == i)
				{
					// Starting with a dash is treated as a separator
					flag = true;
				} else
				{
					// Ending with a dash is treated as a separator
					int next = i + codePointSize;
					if (next == value.length())
					{
						flag = true;
						if (options.keepTrailingToken)
						{
							// As we break here, we need to ensure we handle the token before
							if (matchToken(value.substring(origin, i), handler, origin, options) == false)
							{
								return;
							}
						}
					} else
					{
						int nextChar = value.codePointAt(next);
						if (isSeparator(nextChar))
						{
							/// Separator character ends this token built from dash chars
							if (origin < i)
							{
								if (matchToken(value.substring(origin, i), handler, origin, options) == false)
								{
									return;
								}
							}

							// Token will be processed
							flag = true;
						}
					}
				}
			} else if (options.skipWildcard && isStar(codePoint))
			{
				// Skip * chars if so requested
			} else if (isSeparator(codePoint))
			{
				// Process what leads up to this
				if (origin < i)
				{
					if (matchToken(value.substring(origin, i), handler, origin, options) == false)
					{
						return;
					}
				}

				// A separator will initiate a break
				flag = true;
			}

			i += codePointSize;
			if (flag)
			{
				// Move origin to a new point if required
				origin = i;
			}
		}

		// Output whatever leads up to the end of the range
		if (origin < end)
		{
			matchToken(value.substring(origin, end), handler, origin, options);
		}
	}

	public static boolean hasWildcard(String string)
	{
		if (string == null)
		{
			return false;
		}

		if (string.contains("*"))
		{
			return true;
		}

		return false;
	}

	public static String toRegex(String string)
	{
		return "^"+string.replace("*", ".*");
	}

	public static Pattern compileGlob(String pattern)
	{
		return Pattern.compile(toRegex(pattern));
	}

	public static List toMatchers(Collection strings, boolean useRegexWildcards)
	{
		if (strings == null)
		{
			return null;
		}

		List matchers = new ArrayList(strings.size());
		for (Iterator objects = strings.iterator(); objects.hasNext();)
		{
			String string = (String) objects.next();
			if (useRegexWildcards && hasWildcard(string))
			{
				matchers.add(new PatternMatcher(compileGlob(string)));
			} else
			{
				matchers.add(new LiteralMatcher(string));
			}
		}

		return matchers;
	}

	private static boolean matchToken(String token, TokenHandler handler, int pos, TokenizerOptions options)
	{
		if (options.filterNumeric && isNumeric(token))
		{
			// Filtered, continue with processing
			return true;
		}

		return handler.accept(token.toLowerCase(), pos);
	}

	public static boolean isNumeric(String token)
	{
		for (int i = 0; i < token.length(); i++)
		{
			if (Character.isDigit(token.codePointAt(i)) == false)
			{
				if (i == 1)
				{
					// Check for hex values.
					char c = token.charAt(i);
					if ((c == 'x') || (c == 'X'))
					{
						continue;
					}
				}
				return false;
			}
		}

		return true;
	}

	/**
	 * Parses the passed string 'text', splitting it into individual words and using the complete set of words to populate a returned set.
	 * Differs from {@link #splitToVector} in that duplicates are filtered.
	 * 
	 * @param text
	 *            The string to split into words.
	 * 
	 * @return An set of individual words in the string.
	 */
	public static Set splitToSet(String text)
	{
		return splitToSetRange(text, 0, Integer.MAX_VALUE);
	}

	/**
	 * Parses the passed string 'value', splitting it into individual words and using the complete set of words to populate a returned set.
	 * Differs from {@link #splitToVector} in that duplicates are filtered.
	 * 
	 * @param value
	 *            The string to split into words.
	 * 
	 * @param minLength
	 *            Tokens shorter than this are skipped
	 * @param maxLength
	 *            Tokens longer than this are skipped
	 * @return An set of individual words in the string.
	 */
	public static Set splitToSetRange(String value, int minLength, int maxLength)
	{
		return splitToSetWithOptions(value, minLength, maxLength, defaultOptions);
	}

	/**
	 * Parses the passed string 'value', splitting it into individual words and using the complete set of words to populate a returned set.
	 * Differs from {@link #splitToVector} in that duplicates are filtered.
	 * 
	 * @param value
	 *            The string to split into words.
	 * 
	 * @param minLength
	 *            Tokens shorter than this are skipped
	 * @param maxLength
	 *            Tokens longer than this are skipped
	 * @return An set of individual words in the string.
	 */
	public static Set splitToSetWithOptions(String value, int minLength, int maxLength, TokenizerOptions options)
	{
		TokenSetCollector collector = new TokenSetCollector(minLength, maxLength);
		tokenizeWithOptions(value, collector, options);
		return collector.getTokens();
	}

	/**
	 * Parses the passed string 'text', splitting it into individual words and using them to populate a returned vector.
	 * 
	 * @param text
	 *            The string to split into words.
	 * 
	 * @return An vector of individual words in the string (including duplicates!).
	 */
	public static Vector splitToVector(String text)
	{
		return splitToVectorRange(text, 0, Integer.MAX_VALUE, defaultOptions);
	}

	/**
	 * Parses the passed string 'text', splitting it into individual words and using them to populate a returned vector.
	 * 
	 * @param text
	 *            The string to split into words.
	 * 
	 * @return An vector of individual words in the string (including duplicates!).
	 */
	public static Vector splitToVectorRange(String text, int start, int end, TokenizerOptions options)
	{
		TokenCollector collector = new TokenCollector();
		tokenizeRangeWithOptions(text, collector, start, end, options);
		return collector.getResults();
	}

	/* --- The names the 001 word functions call --- */

	public static Vector tokenize(String text)
	{
		return splitToVector(text);
	}

	public static Vector parseWords(String text)
	{
		return splitToVector(text);
	}

	public static boolean containsWord(String value, String word)
	{
		return matchesPattern(value, word);
	}

	public static boolean containsAnyWords(String value, Collection words)
	{
		return matchesAnyLiteral(value, words);
	}

	public static boolean containsAllWords(String value, Collection words)
	{
		return matchesAllStrings(value, words);
	}

	public static boolean matchesPattern(String value, String pattern)
	{
		return matchesMatcher(value, new LiteralMatcher(pattern));
	}

	public static boolean matchesMatcher(String value, Matcher2 matcher)
	{
		FirstMatchHandler handler = new FirstMatchHandler(matcher);
		tokenize(value, handler);
		return handler.isMatched();
	}

	public static boolean matchesAnyLiteral(String value, Collection patterns)
	{
		List<Matcher2> matchers = new ArrayList<Matcher2>(patterns.size());
		for (Iterator i = patterns.iterator(); i.hasNext();)
		{
			String string = (String) i.next();
			matchers.add(new LiteralMatcher(string));
		}
		return matchesAnyMatcher(value, matchers);
	}

	public static boolean matchesAnyMatcher(String value, Collection matchers)
	{
		MatchAnyHandler handler = new MatchAnyHandler(matchers);
		tokenize(value, handler);
		return handler.getMatchFound();
	}

	public static boolean matchesAllStrings(String target, Collection patterns)
	{
		List matchers = toMatchers(patterns, false);
		return matchesAllMatchers(target, matchers);
	}

	public static boolean matchesAllMatchers(String value, Collection matchers)
	{
		MatchAllHandler handler = new MatchAllHandler(matchers);
		tokenize(value, handler);
		return handler.isAllMatched();
	}

	//
	// PRIVATE METHODS
	//

	private static boolean isCjkChar(int aCodePoint)
	{
		//
		// Implemented as a series of range checks
		//

		//
		// Hangul Jamo 4352–4607 
		//
		if ((aCodePoint >= 4352) && (aCodePoint <= 4607))
		{
			return true;
		}

		//
		// None of the remaining ranges start below this point
		//
		if (aCodePoint < 11904)
		{
			return false;
		}

		//
		// CJK Radicals Supplement
		//
		if ((aCodePoint >= 11904) && (aCodePoint <= 12031))
		{
			return true;
		}

		//
		// Kangxi Radicals 
		//
		if ((aCodePoint >= 12032) && (aCodePoint <= 12255))
		{
			return true;
		}

		//
		// Ideographic Description Characters ⿰–⿻
		//
		if ((aCodePoint >= 12272) && (aCodePoint <= 12287))
		{
			return true;
		}

		//
		// CJK Symbols and Punctuation【】
		//
		if ((aCodePoint >= 12288) && (aCodePoint <= 12351))
		{
			return true;
		}

		//
		// Hiragana 
		//
		if ((aCodePoint >= 12352) && (aCodePoint <= 12447))
		{
			return true;
		}

		//
		// Katakana 
		//
		if ((aCodePoint >= 12448) && (aCodePoint <= 12543))
		{
			return true;
		}

		//
		// Bopomofo
		//
		if ((aCodePoint >= 12544) && (aCodePoint <= 12591))
		{
			return true;
		}

		//
		// Hangul Compatibility Jamo 
		//
		if ((aCodePoint >= 12592) && (aCodePoint <= 12687))
		{
			return true;
		}

		//
		// Kanbun ㆖–ㆿ
		//
		if ((aCodePoint >= 12688) && (aCodePoint <= 12703))
		{
			return true;
		}

		//
		// Bopomofo Extended
		//
		if ((aCodePoint >= 12704) && (aCodePoint <= 12735))
		{
			return true;
		}

		//
		// CJK Strokes
		//
		if ((aCodePoint >= 12736) && (aCodePoint <= 12783))
		{
			return true;
		}

		//
		// Katakana Phonetic Extensions
		//
		if ((aCodePoint >= 12784) && (aCodePoint <= 12799))
		{
			return true;
		}

		//
		// Enclosed CJK Letters and Months
		//
		if ((aCodePoint >= 12800) && (aCodePoint <= 13055))
		{
			return true;
		}

		//
		// CJK Compatibility 
		//
		if ((aCodePoint >= 13056) && (aCodePoint <= 13311))
		{
			return true;
		}

		//
		// CJK Extension A〇
		//
		if ((aCodePoint >= 13312) && (aCodePoint <= 19967))
		{
			return true;
		}

		//
		// Yi Syllables
		//
		if ((aCodePoint >= 16384) && (aCodePoint <= 42127))
		{
			return true;
		}

		//
		// CJK
		//
		if ((aCodePoint >= 19968) && (aCodePoint <= 40959))
		{
			return true;
		}

		//
		// Hangul Syllables 가–힯
		//
		if ((aCodePoint >= 44032) && (aCodePoint <= 55215))
		{
			return true;
		}

		//
		// Yi Radicals 
		//
		if ((aCodePoint >= 42128) && (aCodePoint <= 42191))
		{
			return true;
		}

		//
		// CJK Compatibility Ideographs
		//
		if ((aCodePoint >= 63744) && (aCodePoint <= 64255))
		{
			return true;
		}

		//
		// CJK Compatibility Forms
		//
		if ((aCodePoint >= 65072) && (aCodePoint <= 65103))
		{
			return true;
		}

		//
		// CJK Extension B
		//
		if ((aCodePoint >= 131072) && (aCodePoint <= 173791))
		{
			return true;
		}

		//
		// CJK Compatibility Ideographs Supplement
		//
		if ((aCodePoint >= 194560) && (aCodePoint <= 195103))
		{
			return true;
		}

		return false;
	}

	private static boolean isDash(int codePoint)
	{
		if (codePoint == '-')
		{
			return true;
		}

		return false;
	}

	private static boolean isStar(int codePoint)
	{
		if (codePoint == '*')
		{
			return true;
		}

		return false;
	}

	private static boolean isSeparator(int codePoint)
	{
		if (codePoint == '_')
		{
			// Allow underscore to be non-separator
			return false;
		}

		if (Character.isLetterOrDigit(codePoint))
		{
			return false;
		}

		return true;
	}
}
