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

    /**
     * The truth of a value: false for null, a zero number, false, "false" or "no"; true otherwise.
     */
    public static boolean toBoolean(Object value) {
        if (value == null) {
            return false;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0.0;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        if (value instanceof String) {
            String s = value.toString().trim();
            if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("no")) {
                return false;
            }
        }
        return true;
    }
}
