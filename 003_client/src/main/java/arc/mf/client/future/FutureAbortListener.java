package arc.mf.client.future;

/**
 * Told when the abort of a {@link Future} is done.
 */
public interface FutureAbortListener {

	enum Outcome {
		/** The work had completed before it could be aborted. */
		COMPLETED,
		/** The work was aborted. */
		ABORTED
	}

	void aborted(Outcome outcome, Throwable throwable);

}
