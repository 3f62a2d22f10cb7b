package app.core;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A named dictionary of terms, the values a keyword or enumeration type may take. A term may have
 * expansions, one for each named resolver.
 */
public class TermDictionary
{
	private final String name;
	private final Set<String> terms = new LinkedHashSet<String>();
	private final Map<String, Map<String, String>> expansions = new HashMap<String, Map<String, String>>();

	public TermDictionary(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public synchronized void addTerm(String term)
	{
		terms.add(term);
	}

	public synchronized void addExpansion(String resolver, String term, String expansion)
	{
		Map<String, String> m = expansions.get(resolver);
		if (m == null)
			expansions.put(resolver, m = new HashMap<String, String>());
		m.put(term, expansion);
	}

	/**
	 * A matcher over the terms as they are now.
	 */
	public synchronized TermMatcher matcher()
	{
		Map<String, Map<String, String>> copy = new HashMap<String, Map<String, String>>();
		for (Map.Entry<String, Map<String, String>> e : expansions.entrySet())
			copy.put(e.getKey(), new HashMap<String, String>(e.getValue()));
		return new TermMatcher(new LinkedHashSet<String>(terms), copy);
	}

	/**
	 * The name 001 uses for {@link #matcher()}.
	 */
	public TermMatcher getMatcher()
	{
		return matcher();
	}
}
