package xpath;

/**
 * A Condition object is something whose status can be checked.
 */
public interface Condition
{
	/**
	 * Check the object current status.
	 *
	 * @return true if the condition is satisfied, false otherwise
	 */
	boolean isSatisfied();
}
