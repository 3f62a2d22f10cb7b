/*
 * A mutable record of one asset's progress: its id, state and size. Equality compares ids only and
 * ignores state and size. The download task updates state and size in place as callbacks arrive,
 * and hands out copies when reporting.
 */
package app.core;

class ProgressEntry2 {
    long id;
	private EntryState2 state;
	private long size;

	public ProgressEntry2(long id, EntryState2 state, long size) {
		this.id = id;
		this.state = state;
		this.size = size;
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof ProgressEntry2) {
			return this.matches((ProgressEntry2) other);
		}
		return false;
	}

	public boolean matches(ProgressEntry2 other) {
		return this.id == other.id;
	}

    public long getId() {
        return id;
    }

    public EntryState2 getState() {
        return state;
    }

    public long getSize() {
        return size;
    }

    public void setState(EntryState2 state) {
        this.state = state;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
