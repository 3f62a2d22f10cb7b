package xpath;

/**
 * An empty class.
 */
public class Empty {

}
