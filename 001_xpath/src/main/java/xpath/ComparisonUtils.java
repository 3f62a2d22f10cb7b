package xpath;

/**
 * Utilities for comparing objects.
 */
public class ComparisonUtils {

    /**
     * Utility for doing comparison of two objects that are either the
     * same type, or at least one is a subtype of the other. The methods
     * returns Integer.MIN_VALUE if the objects are not comparable.
     *
     * @param left one object 
     * @param right another object 
     * @return the comparison, or Integer.MIN_VALUE 
     */
    static public int compareComparables(Object left, Object right) {
        if (!left.getClass().isAssignableFrom(right.getClass()) &&
            !right.getClass().isAssignableFrom(left.getClass())) {
            return Integer.MIN_VALUE;
        }
        else {
            if (left instanceof Comparable && right instanceof Comparable) {
                return ((Comparable)left).compareTo(right);
            }
            else {
                return Integer.MIN_VALUE;
            }
        }
    }

    /**
     * Utility for comparing data of arbitrary types. If neither is a
     * subtype of the other, the String forms are compared. Otherwise
     * Comparable objects are compared directly, and Integer.MIN_VALUE
     * is returned for the rest.
     */
    public static int compareMixed(Object left, Object right) {
        int order;
        if (!left.getClass().isAssignableFrom(right.getClass()) &&
            !right.getClass().isAssignableFrom(left.getClass())) {
            order = left.toString().compareTo(right.toString());
        }
        else if (left instanceof Comparable && right instanceof Comparable) {
            order = ((Comparable)left).compareTo(right);
        }
        else {
            order = Integer.MIN_VALUE;
        }
        return order;
    }
}
