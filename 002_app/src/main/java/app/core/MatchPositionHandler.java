/*
 * Records the position of the first token its Matcher2 accepts and then tells the caller to stop.
 * A matchIndex of -1 means nothing has matched yet.
 */
package app.core;

public class MatchPositionHandler implements TokenHandler
{
	private int matchIndex;

	private Matcher2 matcher;

	public MatchPositionHandler(Matcher2 matcher)
	{
		this.matcher = matcher;

		this.matchIndex = -1;
	}

	public int getMatchIndex()
	{
		return matchIndex;
	}

	public boolean isMatched()
	{
		if (getMatchIndex() == -1)
		{
			return false;
		}

		return true;
	}

	@Override
	public boolean accept(String token, int pos)
	{
		if (matches(token))
		{
			matchIndex = pos;

			// Indicate we are done
			return false;
		}

		// Keep looking
		return true;
	}

	/**
	 * This is a protected hook, so subclasses can change the test while keeping the position
	 * bookkeeping.
	 */
	protected boolean matches(String token)
	{
		return matcher.matches(token);
	}

}
