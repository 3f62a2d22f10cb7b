package app.core;

/**
 * The flags of a match node: whether it is required or excluded.
 */
public class Flags {

	private boolean required;
	private boolean excluded;

	public Flags(boolean required, boolean excluded) {
		this.required = required;
		this.excluded = excluded;
	}

	public boolean isRequired() {
		return required;
	}

	public boolean isExcluded() {
		return excluded;
	}
}
