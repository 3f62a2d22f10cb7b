package app.core;

import xpath.Range;
import xpath.ValueParser;

/**
 * A value given by a symbol instead of a literal: a (named) range of values, written
 * "range:name:(min,max]" and read by {@link Range#parseRange(String, ValueParser)}, the bounds by the
 * type's parser.
 */
public interface SymbolicValue
{
	/**
	 * Whether the text is a symbolic value rather than a literal.
	 */
	public static boolean isSymbolic(String value)
	{
		return Range.isRangeSpec(value);
	}

	/**
	 * The symbolic value the text stands for, its values read by the parser.
	 */
	public static SymbolicValue resolve(String value, ValueParser parser)
	{
		return Range.parseRange(value, parser);
	}
}
