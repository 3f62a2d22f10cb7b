package xpath;

/**
 * Interface for objects that can act as callbacks.
 */
public interface Callback
{
    /**
     * Invoke the callback
     */
    void invoke();
}
