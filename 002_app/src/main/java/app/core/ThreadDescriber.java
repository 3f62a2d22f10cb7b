/*
 * Builds a one-line description of a thread with its id, name, alive flag, priority and group,
 * preceded by the static prefix when one is set.
 */
package app.core;

public class ThreadDescriber {
	private static String prefix = null;


	public static String describe(Thread thread) {
		String prefix = ThreadDescriber.prefix; // copy for concurrency

		// A null thread gets fixed text instead of an exception.
		if (thread == null) {
			String desc = "Unknown - thread (null thread supplied)";
			if (prefix == null) {
				return desc;
			} else {
				return prefix + ": " + desc;
			}
		}

		ThreadGroup group = thread.getThreadGroup();

		String out = "Thread[";

		if (prefix != null) {
			out += prefix + ", ";
		}

		// Example: Thread[id=12, name="worker", alive=true, priority=5, group="main"].
		out += "id=" + thread.getId() + ", name=\"" + thread.getName()
				+ "\", alive=" + thread.isAlive() + ", priority="
				+ thread.getPriority();

		if (group != null) {
			out += ", group=\"" + thread.getThreadGroup().getName();
		}

		out += "\"]";

		return out;

	}
}
