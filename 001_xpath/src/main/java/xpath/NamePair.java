/*
 * Holds two strings: equality compares both of them, while key matching looks only at the first
 * string and ignores case.
 */
package xpath;

/**
 * A name/value.
 */
public class NamePair {

 private String first;

 private String second;

 public boolean equals(Object o) {
  // Null and objects that are not a NamePair fail the instanceof test, so they never count as
  // equal.
  if (o instanceof NamePair) {
   return samePair((NamePair) o);
  }
  return false;
 }

 public boolean samePair(NamePair t) {
  if (!StringUtils2.equalsNullSafe(first, t.first))
   return false;
  if (!StringUtils2.equalsNullSafe(second, t.second))
   return false;
  return true;
 }

 /**
  * The first string must be non-null here; a null key just returns false.
  */
 public boolean matchesName(String key) {
  // case independent equality test
  if (first.equalsIgnoreCase(key))
   return true;
  return false;
 }

 /** Same as {@link #matchesName(String)}. */
 public boolean matches(String key) {
  return matchesName(key);
 }
 public String toString() {
  return first;
 }
}
