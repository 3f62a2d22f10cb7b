package app.core;

/**
 * Told when an asynchronous archive read ends.
 */
public interface ReadCallback
{
	/**
	 * @param error why the read failed, or null when it ended (or was cancelled) normally.
	 */
	void readEnded(Throwable error);
}
