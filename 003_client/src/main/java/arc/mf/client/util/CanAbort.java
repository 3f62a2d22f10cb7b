package arc.mf.client.util;

/**
 * Work that can be aborted.
 */
public interface CanAbort {

	/**
	 * Aborts the work; the listener is told when the abort is done.
	 */
	void abort(AbortListener listener);

}
