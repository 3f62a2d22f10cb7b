package xpath;

/**
 * <p>Object utilities</p>
 */
public class ObjectUtils
{
    /**
     * <p>Do the two arguments equal each other, or are both null</p>
     * 
     * @param left To test. Can be null
     * @param right To test. Can be null
     * 
     * @return {@code true} &rarr; Same, else {@code false}
     */
    public static boolean nullSafeEquals (Object left, Object right)
    {
        if (left == null)
            if (right == null)
                return true;
            else
                return false;
        else if (right == null)
            return false;
        else
            return left.equals (right);
    }
}
