/*
 * Collects every token it receives, in order of arrival, and never asks the caller to stop.
 * getResults returns null until the first token arrives.
 */
package app.core;

import java.util.Vector;

public class TokenCollector implements TokenHandler
{
	private Vector results = null;

	public Vector getResults()
	{
		return results;
	}

	@Override
	public boolean accept(String token, int pos)
	{
		if (results == null)
		{
			results = new Vector();
		}

		results.add(token);

		return true;
	}

}
