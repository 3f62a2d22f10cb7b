package arc.mf.client.future;

/**
 * Receives the result of a {@link Future} when it arrives.
 */
public interface FutureResult<T> {

	void result(T r) throws Throwable;

}
