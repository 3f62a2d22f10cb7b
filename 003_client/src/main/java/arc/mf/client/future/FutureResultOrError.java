package arc.mf.client.future;

/**
 * Receives the result or the error of a {@link Future}.
 */
public interface FutureResultOrError<T> extends FutureResult<T>, FutureError {

}
