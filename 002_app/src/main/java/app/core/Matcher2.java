package app.core;

/**
 * Matches a word (a lower-case token of GlobMatcher).
 */
public interface Matcher2
{
	public boolean matches(String token);
}
