package xpath;

/**
 * Base interface for items.
 */
public interface Item {

}
