/*
 * Holds four public boolean switches that all start as false; callers set the fields directly, as
 * there are no accessors.
 */
package app.core;

public class TokenizerOptions
{
	public TokenizerOptions()
	{
		super();
	}

	public boolean splitOnDash = false;
	public boolean keepTrailingToken = false;
	public boolean skipWildcard = false;
	public boolean filterNumeric = false;
}
