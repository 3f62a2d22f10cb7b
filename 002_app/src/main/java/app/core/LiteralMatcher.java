package app.core;

/**
 * Matches a word equal to the given one, case aside.
 */
public class LiteralMatcher implements Matcher2
{
	private String literal;

	public LiteralMatcher(String literal)
	{
		this.literal = literal;
	}

	@Override
	public boolean matches(String token)
	{
		return literal.equalsIgnoreCase(token);
	}
}
