package app.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A dictionary of named values for a data type: each term stands for a value of the type (e.g. "unset"
 * for -1), accepted in place of a literal and shown instead of the value.
 */
public class ValueDictionary
{
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public synchronized void add(String term, Object value)
	{
		values.put(term, value);
	}

	/**
	 * Whether the dictionaries are both absent or hold the same terms for the same values.
	 */
	public static boolean sameDictionary(ValueDictionary a, ValueDictionary b)
	{
		if (a == null || b == null)
			return a == b;
		return a.values.equals(b.values);
	}

	public synchronized boolean containsTerm(String term)
	{
		return values.containsKey(term);
	}

	/**
	 * The value the term stands for, or null.
	 */
	public synchronized Object lookupValue(String term)
	{
		return values.get(term);
	}

	public synchronized List<String> terms()
	{
		return new ArrayList<String>(values.keySet());
	}

	/**
	 * The term that stands for the value, or null when none does.
	 */
	public synchronized String displayOf(Object value)
	{
		for (Map.Entry<String, Object> e : values.entrySet())
		{
			if (e.getValue().equals(value))
				return e.getKey();
		}
		return null;
	}
}
