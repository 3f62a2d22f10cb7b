/*
 * Lifecycle states of a job; JobRegistry treats COMPLETED, ERROR and TERMINATED as finished.
 */
package xpath;

public enum JobState {
	
	WAITING,
	PREPARING,
	EXECUTING,
	ERROR,
	TERMINATING,
	TERMINATED,
	COMPLETED;
}
