package app.core;

/**
 * A lookahead call recorded by a generated parser: the generation it was made at, the token it started at,
 * the lookahead length, and the next call at the same choice point.
 */
public final class JJCalls
{
	public int gen;
	public Token first;
	public int arg;
	public JJCalls next;
}
