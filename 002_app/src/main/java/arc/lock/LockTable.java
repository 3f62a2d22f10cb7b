/*
 * Declares only static shared state: a raw lock map and a lock holder that starts as null.
 */
package arc.lock;

import app.core.LockHolder;

import java.util.HashMap;
import java.util.Map;

public class LockTable
{
	private static Map locks = new HashMap();
	private static LockHolder lockHolder = null;
}
