package xpath;

/**
 * Class for storing generic options.
 */
public class Options {

    private static final Options DEFAULT = new Options();
    
    /**
     * Whether the option is enabled.
     */
    public boolean enabled = false;
    
    /**
     * A label.
     */
    public String label = null;
}
