/*
 * Marks subclasses as seekable by always answering true to isSeekable.
 */
package app.core;

public abstract class SeekableInputStream extends ArchiveDirectory {
    @Override
    public boolean isSeekable() {
        return true;
    }
}
