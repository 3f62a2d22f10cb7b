/*
 * Tests each token against a fixed set of Matcher2 objects and stops at the first token that any
 * of them matches, recording only that a match happened.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;

public class MatchAnyHandler implements MatchHandler
{
	private Matcher2[] matchers;
	private boolean matchFound;

	public MatchAnyHandler(Collection collection)
	{
		matchers = new Matcher2[collection.size()];

		int i = 0;
		for (Iterator iterator = collection.iterator(); iterator.hasNext();)
		{
			// Every element of the collection must be a Matcher2, or this cast throws
			// ClassCastException.
			matchers[i++] = (Matcher2) iterator.next();
		}

		matchFound = false;
	}

	public boolean getMatchFound()
	{
		return matchFound;
	}

	@Override
	public boolean accept(String value, int pos)
	{
		for (int i = 0; i < matchers.length; i++)
		{
			if (matchers[i].matches(value))
			{
				matchFound = true;
				// Returning false tells the caller to stop, since one match is enough.
				return false;
			}
		}

		return true;
	}
}
