package app.core;

import java.util.Map;
import java.util.Set;

/**
 * Matches values against the terms of a {@link TermDictionary}.
 */
public class TermMatcher
{
	private final Set<String> terms;
	private final Map<String, Map<String, String>> expansions;

	TermMatcher(Set<String> terms, Map<String, Map<String, String>> expansions)
	{
		this.terms = terms;
		this.expansions = expansions;
	}

	/**
	 * Whether the value is a term of the dictionary.
	 */
	public boolean matches(String value)
	{
		return terms.contains(value);
	}

	/**
	 * Whether the dictionary has expansions for the named resolver.
	 */
	public boolean hasExpansion(String resolver)
	{
		return expansions.containsKey(resolver);
	}

	/**
	 * The expansion of the term by the named resolver, or the default when it has none.
	 */
	public String expand(String term, String resolver, String defaultValue)
	{
		Map<String, String> m = expansions.get(resolver);
		String s = (m == null) ? null : m.get(term);
		return (s == null) ? defaultValue : s;
	}
}
