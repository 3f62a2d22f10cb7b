package arc.mf.client.future;

/**
 * Receives the error of a {@link Future}.
 */
public interface FutureError {

	/**
	 * @return true if the error was handled.
	 */
	boolean error(Throwable e);

}
