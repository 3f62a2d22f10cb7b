package app.core;

/**
 * A named option with a path, an enabled state and a selection limit.
 */
public class ImportOption {

    /** The option name */
    private String name;
    /** The option path */
    private String path;
    /** The option toggle state */
    private boolean enabled;
    /** The option selection limit */
    private int limit;

    /**
     * Returns the option name.
     *
     * @return The name.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the option name.
     *
     * @param name The name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the option path.
     *
     * @return The path.
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets the option path.
     *
     * @param path The path.
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Tells whether the option is selected or not.
     *
     * @return The state.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the option state.
     *
     * @param enabled The state.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the selection limit associated with an option.
     *
     * @return The limit.
     */
    public int getLimit() {
        return limit;
    }

    /**
     * Sets the selection limit associated with an option.
     *
     * @param limit The limit.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }
}
