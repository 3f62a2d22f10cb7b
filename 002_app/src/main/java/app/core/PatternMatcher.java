package app.core;

import java.util.regex.Pattern;

/**
 * Matches a word by a pattern (a compiled glob).
 */
public class PatternMatcher implements Matcher2
{
	private Pattern pattern;

	public PatternMatcher(Pattern pattern)
	{
		this.pattern = pattern;
	}

	@Override
	public boolean matches(String token)
	{
		return pattern.matcher(token).matches();
	}
}
