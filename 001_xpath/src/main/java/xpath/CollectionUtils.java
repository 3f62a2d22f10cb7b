/*
 * Null-tolerant emptiness checks for collections and maps, so callers need no separate null test
 * before asking about content.
 */
package xpath;

import java.util.Collection;
import java.util.Map;

/**
 * Utility methods for when dealing with collections.
 */
public class CollectionUtils {

	public static boolean isNullOrEmpty(Collection c)
	{
		if (c == null) return true;
		return c.isEmpty();
	}

	public static boolean isNotEmpty(Collection c)
	{
		if (c == null) return false;
		if (c.isEmpty()) return false;
		return true;
	}
	
	/**
	 * A null map is treated as having no entries.
	 */
	public static boolean hasEntries(Map m)
	{
		if (m == null) return false;
		return (m.isEmpty() == false);
	}
}
