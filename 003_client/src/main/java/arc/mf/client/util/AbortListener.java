package arc.mf.client.util;

/**
 * Told when an abort (see {@link CanAbort}) is done.
 */
public interface AbortListener {

	/**
	 * @param aborted
	 *            true if the work was aborted, false if it had completed first.
	 */
	void aborted(boolean aborted);

}
