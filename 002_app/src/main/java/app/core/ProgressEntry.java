/*
 * Mutable progress record of one path: its name, EntryState and size. The name never changes,
 * while the import task updates state and size in place as callbacks arrive. Equality compares
 * names only, so entries for the same path match whatever their state or size.
 */
package app.core;

class ProgressEntry {

    private String name;
    private EntryState state;
    private long size;

    public ProgressEntry(String name, EntryState state, long size) {
        this.name = name;
        this.state = state;
        this.size = size;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof ProgressEntry) {
            return isSameEntry((ProgressEntry) other);
        }
        return false;
    }

    public boolean isSameEntry(ProgressEntry e) {
        return name.equals(e.name);
    }

    public String getName() {
        return name;
    }

    public EntryState getState() {
        return state;
    }

    public long getSize() {
        return size;
    }

    public void setState(EntryState state) {
        this.state = state;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
