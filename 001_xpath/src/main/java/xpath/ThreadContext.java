package xpath;

/**
 * Holds data associated to a particular thread.
 */
public class ThreadContext {

    /**
     * The thread-local storage.
     */
    private static ThreadLocal context = new ThreadLocal();

}
