/*
 * Declares a static HashSet shared across the class, starting empty, plus a nested Throwable
 * subclass.
 */
package arc.event;

import java.util.HashSet;
import java.util.Set;

public class EventType
{
	private static Set eventTypes = new HashSet();

	public static class ExNotFound extends Throwable
	{}
}
