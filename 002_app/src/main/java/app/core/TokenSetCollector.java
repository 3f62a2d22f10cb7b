/*
 * Gathers the distinct tokens whose length lies within the inclusive min..max bounds and ignores
 * the rest without stopping. With min 2 and max 4, "ab" is kept, while "a" and "abcde" are
 * skipped. The set stays null until a token qualifies.
 */
package app.core;

import java.util.HashSet;
import java.util.Set;

public class TokenSetCollector implements TokenHandler
{
	private int minLength;
	private int maxLength;
	private Set tokens;

	public TokenSetCollector(int min, int max)
	{
		this.minLength = min;
		this.maxLength = max;
		this.tokens = null;
	}

	public Set getTokens()
	{
		return tokens;
	}

	@Override
	public boolean accept(String token, int pos)
	{
		if ((token.length() < minLength) || (token.length() > maxLength))
		{
			// This token is not eligible, but we still want to keep going
			return true;
		}

		if (tokens == null)
		{
			tokens = new HashSet();
		}

		tokens.add(token);

		return true;
	}

}
