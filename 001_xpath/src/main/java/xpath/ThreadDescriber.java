package xpath;

/**
 * Common tool for transforming any thread into a string.
 *
 * <p>This class can also be used to prepend all descriptions with an
 * (optional) prefix.</p>
 */
public class ThreadDescriber {

  /** Prefix to prepend to thread descriptions */
  private static String prefix = null;

  /**
   * Describe a given thread.
   *
   * @param thread The thread to describe
   *
   * @return Description
   */
  public static String describeThread(Thread thread) {
    String aPrefix = prefix;
    if (thread == null) {
      String desc = "Unknown - thread (null thread supplied)";
      return aPrefix == null ? desc : aPrefix + ": " + desc;
    }

    ThreadGroup group = thread.getThreadGroup();
    String tname = "Thread[";

    if (aPrefix != null) {
      tname += aPrefix + ", ";
    }
    tname += "id=" + thread.getId();
    tname += ", name=" + "\"" + thread.getName() + "\"";
    tname += ", alive=" + thread.isAlive();
    tname += ", priority=" + thread.getPriority();
    if (group != null) {
      tname += ", group=" + "\"" + thread.getThreadGroup().getName();
    }
    tname += "\"]";

    return tname;
  }
}
