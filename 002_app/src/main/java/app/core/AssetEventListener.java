package app.core;

/**
 * Listens to the assets an export profile is run over (ObjectRefCompiler).
 */
public interface AssetEventListener {

	/** The asset's content is being written. */
	void onStart(MatchNode node, AssetInfo info, long size);

	/** The asset matched a construct but nothing was written for it. */
	void onItem(MatchNode node, AssetInfo info, long size);

	/** The asset was passed over: its construct's metadata profile is not available. */
	void onStepEnd(MatchNode node, AssetInfo info, long size);

	/** More bytes were written. */
	void onProgress(long amount);

	/** No construct matched the asset. */
	void onStepBegin(MatchNode node, AssetInfo info);

	/** The asset has been written. */
	void onSkip(MatchNode node, AssetInfo info, long size);

	/** Writing the asset failed; it will be tried again. */
	void onError(MatchNode node, AssetInfo info, Throwable cause);

	/** The asset is being tried again. */
	void onStepFinish(MatchNode node, AssetInfo info);

	/* --- the names the compiler calls them by --- */

	default void notifyStarted(MatchNode node, AssetInfo info, long size) {
		onStart(node, info, size);
	}

	default void notifyCompleted(MatchNode node, AssetInfo info, long size) {
		onItem(node, info, size);
	}

	default void notifySkipped(MatchNode node, AssetInfo info, long size) {
		onStepEnd(node, info, size);
	}

	default void notifyProgress(long amount) {
		onProgress(amount);
	}

	default void notifyPending(MatchNode node, AssetInfo info) {
		onStepBegin(node, info);
	}

	default void notifyFinished(MatchNode node, AssetInfo info, long size) {
		onSkip(node, info, size);
	}

	default void notifyError(MatchNode node, AssetInfo info, Throwable cause) {
		onError(node, info, cause);
	}

	default void notifyDeferred(MatchNode node, AssetInfo info) {
		onStepFinish(node, info);
	}
}
