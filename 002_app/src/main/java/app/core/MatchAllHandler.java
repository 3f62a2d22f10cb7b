package app.core;

import java.util.Collection;
import java.util.Iterator;

public class MatchAllHandler implements MatchHandler
{
	private boolean[] matched;
	private int matchCount;

	private Collection matchers;

	public MatchAllHandler(Collection matchers)
	{
		this.matchers = matchers;

		matched = new boolean[matchers.size()];
		for (int i = 0; i < matched.length; i++)
		{
			matched[i] = false;
		}

		matchCount = 0;
	}

	public boolean isAllMatched()
	{
		if (this.matchCount == matchers.size())
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean accept(String value, int pos)
	{
		int index = 0;
		for (Iterator i = matchers.iterator(); i.hasNext();)
		{
			Matcher2 matcher = (Matcher2) i.next();
			if (matched[index] == false)
			{
				if (matcher.matches(value))
				{
					// Mark that this cell of the array is matched so we don't account for it twice
					matchCount++;

					// If all items are matched, we can end this as we have complete match
					if (matchCount == matchers.size())
					{
						return false;
					}

					matched[index] = true;
				}
			}

			index++;
		}

		return true;
	}
}
