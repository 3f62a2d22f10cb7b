/*
 * Declares a single check that tells whether the implementer is valid.
 */
package xpath;

public interface Acceptor
{

	public boolean isValid();

}
