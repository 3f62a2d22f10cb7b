package app.core;

/**
 * What a pooled thread is doing, as shown in a thread dump.
 */
public interface ExecutionContext {

	/**
	 * Appends a description of the context to a thread dump.
	 */
	void appendTo(StringBuffer out);
}
