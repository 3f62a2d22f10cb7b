package xpath;

/**
 *  A filter which matches strings against a literal String.
 *
 */
public class StringFilter implements Filter
{
	private String value;
	private boolean caseSensitive;

	public StringFilter(String value) {
		this(value, true);
	}

	public StringFilter(String value, boolean caseSensitive) {
		this.value = value;
		this.caseSensitive = caseSensitive;
	}

	/**
	 * Getter for the literal String to be matched against.
	 * 
	 * @return the literal String
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 *  Returns true if the object belongs to the same class and has the same
	 *  literal String
	 *
	 * @param  object  The object used for comparison
	 * @return         True if the object is equal to this one
	 */
	@Override public boolean equals(Object object)
	{
		if (object instanceof StringFilter) {
			StringFilter rhs = ((StringFilter)object);
			return getValue().equals(rhs.getValue());
		}
		return false;
	}

	/**
	 * @param  string  The string to be tested
	 * @return		 true if the string equals the literal String
	 */
	public boolean accepts(String string)
	{
		if (caseSensitive) {
			return string.equals(value);
		}
		return string.equalsIgnoreCase(value);
	}

	/**
	 *  A nice string representation of this filter
	 * 
	 */
	 @Override public String toString() {
		 return value;
	 }
}
