package arc.mf.client.future;

/**
 * A {@link Future} whose running work can be stopped: {@link Future#abort()} calls
 * {@link #doAbortFutureWork} while the work is going.
 */
public abstract class AbortableFuture<T> extends Future<T> {

	/**
	 * Stops the running work, then tells the listener the outcome.
	 */
	protected abstract void doAbortFutureWork(FutureAbortListener l);

}
