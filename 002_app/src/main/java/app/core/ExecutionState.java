package app.core;

/**
 * The state an export carries with each asset it visits: the size of the
 * asset's content, whether the asset (a related file, known by its name only)
 * must first be looked up on the server, and whether that lookup ignores case.
 */
public class ExecutionState {

	private long revisionSize;
	private boolean includeLocked;
	private boolean ignoreCase;

	public ExecutionState copy() {
		ExecutionState copy = new ExecutionState();
		copy.revisionSize = revisionSize;
		copy.includeLocked = includeLocked;
		copy.ignoreCase = ignoreCase;
		return copy;
	}

	public void setRevisionSize(long revisionSize) {
		this.revisionSize = revisionSize;
	}

	public void setIncludeChildren(boolean includeLocked) {
		this.includeLocked = includeLocked;
	}

	public boolean isIncludeLocked() {
		return includeLocked;
	}

	public void setCaseInsensitive(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	public boolean isIgnoreCase() {
		return ignoreCase;
	}
}
