package xpath;

/**
 * Interface for managing item events.
 */
public interface ItemListener {
    /**
     * Called when an item has been added.
     */
    void onAdded(Item frame);

    /**
     * Called when an item has been removed.
     */
    void onRemoved(Item frame);
}
