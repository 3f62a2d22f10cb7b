package xpath;

/**
 * Array utility methods.
 */
public class ArrayUtils {

    /**
     * Supports a null array by returning 0 length in such cases.
     */
    public static int length(Object[] arr)
    {
        if (arr == null) return 0;

        return arr.length;
    }

    public static int size(Object[] arr)
    {
        return length(arr);
    }
}
