/*
 * Null-safe checks on collections and maps, where null counts as empty.
 */
package app.core;

import java.util.Collection;
import java.util.Map;

// null-safe helpers for collections and maps
public class CollectionUtils 
{
  static public boolean isEmpty(Collection c)
  {
    if (c == null) { return true; }

    if (c.isEmpty()) { return true; }

    return false;
  }

  static public boolean isNotEmpty(Collection c)
  {
    if (c == null) { return false; }

    if (c.isEmpty()) { return false; }

    return true;
  }

  static public boolean isMapNotEmpty(Map m)
  {
    if (m == null) { return false; }

    return !m.isEmpty();
  }

  static public boolean containsItem(Collection vc, Object item)
  {
    if (isEmpty(vc)) { return false; }
    // A null item gives false without asking the collection, even if the collection holds a null
    // element.
    if (item == null) { return false; }

    return vc.contains(item);
  }
}
