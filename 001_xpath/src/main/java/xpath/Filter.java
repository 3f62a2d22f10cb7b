package xpath;

/**
 *  Implements a test whether a string should be accepted.
 *
 */
public interface Filter
{
	/**
	 * Returns whether the string should be accepted based on the filter's
	 * behavior.
	 *
	 * @param  string  The string to filter
	 * @return         True if the string is accepted
	 */
	boolean accepts(String string);
}
