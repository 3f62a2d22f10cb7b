package xpath;

import java.util.regex.Pattern;

/**
 *  A filter which matches strings against a regular expression to determine
 *  whether the string should be accepted.
 *
 */
public class RegexFilter implements Filter
{
	private Pattern m_pattern;

	/**
	 *  Constructor for the RegexFilter object
	 *
	 * @param  pattern  The regular expression
	 */
	public RegexFilter(Pattern pattern)
	{
		m_pattern = pattern;
	}

	/**
	 * Getter for the pattern.
	 * 
	 * @return Pattern
	 */
	public Pattern getPattern()
	{
		return m_pattern;
	}

	/**
	 *  Returns true if the object belongs to the same class and has the same
	 *  regular expression
	 *
	 * @param  object  The object used to compare
	 * @return         True if the object is equal to this one
	 */
	@Override public boolean equals(Object object)
	{
		if (object instanceof RegexFilter) {
			RegexFilter rhs = ((RegexFilter)object);
			return getPattern().equals(rhs.getPattern());
		}
		return false;
	}

	/**
	 * @param  string  The string to be tested
	 * @return         true, if the pattern matches (in its entirety) the given
	 *      string
	 */
	public boolean accepts(String string)
	{
		return m_pattern.matcher(string).matches();
	}

	/**
	 *  A nice string representation of this filter
	 * 
	 */
	 @Override public String toString() {
		 return m_pattern.toString();
	 }
}
