/*
 * Keeps class-wide static state, a raw map and a lock handle that starts null, and a nested
 * checked exception.
 */
package arc.lock;

import xpath.LockHandle;

import java.util.HashMap;
import java.util.Map;

public class LockTable {

    private static Map locks = new HashMap();

    private static LockHandle lockHandle = null;

	public static class ExTooManyLockReleases extends Exception {
	
	    public ExTooManyLockReleases() {
	
	    }
	
	}
}
