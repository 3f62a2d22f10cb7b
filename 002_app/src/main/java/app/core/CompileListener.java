package app.core;

/**
 * This interface defines listener for compiler events.
 */
public interface CompileListener {
	
	void reportMatch(MatchCondition cRule, String path, long size);
	
	void reportSkip(MatchCondition cRule, String path, long size);

	/** An entry waits until it has not changed for a while. */
	default void reportWaiting(MatchCondition cRule, String path, long size) {
		reportSkip(cRule, path, size);
	}
	
	void reportStart(MatchCondition cRule, String path, long size);
	
	void reportEnd(MatchCondition cRule, String path, long size);
	
	/**
	 * Reports the amount of progress.
	 */
	void reportProgress(long current);
	
	void reportRuleStart(MatchCondition cRule, String path);
	
	void reportFile(MatchCondition cRule, String path, long size);
	
	void reportError(MatchCondition cRule, String path, Throwable t);
	
	void reportRuleEnd(MatchCondition cRule, String path);
	
}
