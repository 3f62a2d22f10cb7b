/*
 * Keeps a process-wide map and owner in static fields, and each initialize call replaces both.
 */
package xpath;

import java.util.HashMap;
import java.util.Map;

public class CacheRegistry {
	
	static Map cache = null;
	static ContextOwner owner = null;
	
	public static void initialize (ContextOwner owner) {
		cache        = new HashMap();
		CacheRegistry.owner = owner;
	}
}
