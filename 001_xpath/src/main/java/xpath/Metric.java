package xpath;

/**
 * Metric interface.
 */
public interface Metric {

    /**
     * Get the comparator for this metric.
     * @return the StringComparator
     */
    StringComparator getComparator();
    
    /**
     * Get the name of this metric.
     * @return the name
     */
    String getName();    
}
