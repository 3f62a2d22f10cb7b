/*
 * Base for sequential readers of ArchiveEntry2 items, whose subclasses implement next(boolean).
 * position starts at -1 and is moved by advance, so after one advance getPosition reports 0.
 */
package app.core;

import java.io.IOException;
import java.util.zip.DataFormatException;

public abstract class Source {

    private ArchiveEntry2 current = null;

    private long position = -1;

    protected void advance() {
        this.position += 1;
    }

    public ArchiveEntry2 next() throws IOException, DataFormatException {
        return next(false);
    }

    public long getPosition() {
        return this.position;
    }

    public abstract ArchiveEntry2 next(boolean expectsData) throws IOException, DataFormatException;

    public void close() throws IOException {
    }

    /**
     * Consumes whatever is left of an entry's data; nothing happens when remaining is 0 or less.
     */
    public static void skipRemaining(ArchiveDirectory ai) throws IOException {
        long remaining = ai.remaining();
        if (remaining > 0) {
            ai.skip(remaining);
        }
    }
}
