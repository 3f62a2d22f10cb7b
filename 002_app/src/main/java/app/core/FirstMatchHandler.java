/*
 * Inherits all of MatchPositionHandler's behaviour, recording the position of the first token the
 * matcher accepts.
 */
package app.core;

public class FirstMatchHandler extends MatchPositionHandler
{
	public FirstMatchHandler(Matcher2 matcher)
	{
		super(matcher);
	}
}
