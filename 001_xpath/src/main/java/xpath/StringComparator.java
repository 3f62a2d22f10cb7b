package xpath;

/**
 * StringComparator interface.
 *
 */
public interface StringComparator {
   
    /**
     * Compares two strings. Return values are:
     * <ul>
     *   <li> <b>positive</b> if left > right
     *   <li> <b>negative</b> if left < right
     *   <li> <b>0</b> if left == right
     * </ul>
     */
    int compare(String left, String right); 
}
