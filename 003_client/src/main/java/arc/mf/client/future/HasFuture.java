package arc.mf.client.future;

/**
 * Something that has (or is) a {@link Future}.
 */
public interface HasFuture<T> {

	Future<T> future();

}
