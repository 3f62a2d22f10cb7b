package app.core;

// ---------------------------------------------------------------------------
// A record stream which produces a single record only.
// ---------------------------------------------------------------------------

public class SingleItemCursor implements RecordStream, Cloneable {

    private AssetInfo current;

// Constructor
    public SingleItemCursor(AssetInfo current) {
        this.current  = current;
    }

// Checks whether another result will be available from readNext()
    @Override
    public boolean hasMore() {
        if (current == null) return false;
        return true;
    }

// Get the next result record.
    @Override
    public AssetInfo readNext() {
        if (current == null) return null;
        AssetInfo next = current;
        current = null;
        return next;
    }

// Get the result record at a given index; only index 0 holds a record.
    @Override
    public AssetInfo readPart(int index) {
        if (index == 0) return current;
        else return null;
    }

// Clones the cursor
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

// Get the total number of records.
    @Override
    public long getSize() {
        return 1L;
    }

// Return the revision size of the current record.
    @Override
    public long getPosition() {
        return current.getRevisionSize();
    }

}
