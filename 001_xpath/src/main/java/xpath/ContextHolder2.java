package xpath;

/**
 * Holds the item listener of the current thread.
 */
public class ContextHolder2 {

  private static ThreadLocal current = new ThreadLocal();

  /**
   * Mutator for the item listener of the current thread.
   *
   * @param listener The new listener
   * @return The old listener
   */
  public static ItemListener swapCurrent(ItemListener listener) {
    ItemListener old = (ItemListener) current.get();
    current.set(listener);
    return old;
  }
}
