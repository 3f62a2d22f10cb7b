package app.core;

public class CompareUtils 
{
  // returns Integer.MIN_VALUE if not comparable (no valid comparison exists)
  static public int compareComparables(Object first, Object second)
  {
    // quick test:
    if (first.getClass().isAssignableFrom(second.getClass()) == false) {
      if (second.getClass().isAssignableFrom(first.getClass()) == false) {
        // not comparable / not valid comparison.
        return Integer.MIN_VALUE;
      }
    }

    if (first instanceof Comparable == false) {
      return Integer.MIN_VALUE;
    }
    if (second instanceof Comparable == false) {
      return Integer.MIN_VALUE;
    }

    Comparable cf = (Comparable) first;
    return cf.compareTo(second);
  }

  // comparing on toString if the basic classes don't match
  // to support comparing objects of different types.
  static public int compareWithFallback(Object first, Object second)
  {
    // quick test:
    if (first.getClass().isAssignableFrom(second.getClass()) == false) {
      if (second.getClass().isAssignableFrom(first.getClass()) == false) {
        // fall back to a comparison based on toString output.
        return first.toString().compareTo(second.toString());
      }
    }

    if (first instanceof Comparable == false) {
      return Integer.MIN_VALUE;
    }
    if (second instanceof Comparable == false) {
      return Integer.MIN_VALUE;
    }

    Comparable cf = (Comparable) first;
    return cf.compareTo(second);
  }
}
