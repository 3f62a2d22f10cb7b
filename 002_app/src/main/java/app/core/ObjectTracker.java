/*
 * Keeps a running count of register calls minus unregister calls under the class lock; the
 * arguments do not change it.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public class ObjectTracker
{
  private static int count = 0;

  private static Map entries = new HashMap();

  public static synchronized void register( Object context, Object value )
  {
    count += 1;
  }

  public static synchronized void unregister( Object context, Object value )
  {
    count -= 1;
  }
}
