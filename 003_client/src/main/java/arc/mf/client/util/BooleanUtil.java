package arc.mf.client.util;

public class BooleanUtil {

    /**
     * Determine if the boolean value is set.
     * 
     * @param v
     *            The boolean value (can be null)
     * @return True if non-null and true.
     */
    public static boolean isSet(Boolean v) {
        if (v == null) {
            return false;
        }
        return v;
    }

    /**
     * Determine if the boolean value is not set.
     * 
     * @param v
     *            The boolean value (can be null)
     * @return True if null or false.
     */
    public static boolean isNotSet(Boolean v) {
        if (v == null) {
            return true;
        }
        return !v;
    }
}
