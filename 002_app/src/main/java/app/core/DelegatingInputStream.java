/*
 * Wraps another InputStream as an ArchiveDirectory and passes reads and available straight
 * through. Size, position and seek requests reach the source only when it is itself an
 * ArchiveDirectory. Otherwise the sizes come back as -1, isSeekable gives false, and position and
 * seek throw IOException naming the source class. close never closes the source; it only throws
 * when closeBlocked is set, and both constructors leave it false.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;

public class DelegatingInputStream extends ArchiveDirectory {
    private InputStream source;
    private String name;
    private boolean closeBlocked;

    public DelegatingInputStream(InputStream source) {
        this.source = source;
        name = null;
        closeBlocked = false;
    }

    /**
     * Copies the wrapped directory's name so getName4 returns it; the plain InputStream
     * constructor leaves the name null.
     */
    public DelegatingInputStream(ArchiveDirectory source) {
        this.source = source;
        name = source.getName4();
        closeBlocked = false;
    }

    @Override
    public boolean isSeekable() {
        if(source instanceof ArchiveDirectory) {
            return ((ArchiveDirectory) source).isSeekable();
        }
        return false;
    }

    @Override
    public long remaining() {
        if(source instanceof ArchiveDirectory) {
            return ((ArchiveDirectory) source).remaining();
        }
        return -1L;
    }

    @Override
    public long length() {
        if(source instanceof ArchiveDirectory) {
            return ((ArchiveDirectory) source).length();
        }

        return -1L;
    }

    @Override
    public long position() throws IOException {
        if(source instanceof ArchiveDirectory) {
            return ((ArchiveDirectory) source).position();
        }
        // A plain InputStream has no position to report, so callers must check isSeekable or catch
        // this exception.
        throw new IOException("Cannot get position with class: " + source.getClass().getName());
    }

    @Override
    public long seek(long position) throws IOException {
        if(source instanceof ArchiveDirectory) {
            return ((ArchiveDirectory) source).seek(position);
        }
        throw new IOException("Cannot seek with class: " + source.getClass().getName());
    }


    @Override
    public int read(byte[] b, int offset, int length) throws IOException {
        return source.read(b, offset, length);
    }

    @Override
    public int read() throws IOException {
        return source.read();
    }

    @Override
    public int available() throws IOException {
        return source.available();
    }

    @Override
    public void close() throws IOException {
        if(closeBlocked) {
            throw new IOException("Cannot close this stream!");
        }
    }

    @Override
    public String getName4() {
        return name;
    }
}
