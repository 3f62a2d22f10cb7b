package arc.mf.client.util;

/**
 * Transforms a value of one type into another (see {@link Transform}).
 */
public abstract class Transformer<A, B> {

	/**
	 * Transforms the value; a checked exception thrown by {@link #doTransform} is rethrown unchecked.
	 */
	public B transform(A a) {
		try {
			return doTransform(a);
		} catch (Throwable t) {
			throw ThrowableUtil.rethrowAsUnchecked(t);
		}
	}

	protected abstract B doTransform(A a) throws Throwable;

}
