/*
 * Callback for each token and its start position. The implementations here return true to keep
 * receiving tokens and false once done.
 */
package app.core;

public interface TokenHandler
{
	public boolean accept(String token, int startPos);
}
