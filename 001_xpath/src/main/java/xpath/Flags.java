package xpath;

/**
 * Convenience methods for examining flags.
 */
public class Flags {

    /**
     * Test whether a specific flag is part of an int value.
     *
     * @param flag_value the mask with its flags
     * @param query_flag the single flag to test against
     * @return true if the flag_value contains the query_flag 
     */
    public static boolean hasFlag(int flag_value, int query_flag) {
        if ((flag_value & query_flag) == query_flag) {
            return true;
        }
        return false;
    }

    /** Same as {@link #hasFlag(int, int)}. */
    public static boolean isSet(int flag_value, int query_flag) {
        return hasFlag(flag_value, query_flag);
    }

}
