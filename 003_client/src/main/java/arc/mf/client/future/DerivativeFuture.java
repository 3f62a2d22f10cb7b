package arc.mf.client.future;

/**
 * A {@link Future} whose work derives from the result of its past future: when it is chained with
 * {@link Future#then(Future)}, it is given that past.
 */
public abstract class DerivativeFuture<P, T> extends Future<T> {

	private Future<P> _past;

	public void setPast(Future past) {
		_past = past;
	}

	/**
	 * The past future (null until chained).
	 */
	protected Future<P> past() {
		return _past;
	}

}
