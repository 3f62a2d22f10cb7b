/*
 * Exposes one part of a multipart body as a stream bounded to length bytes of the shared source.
 * Both read methods stop at that length. As soon as the length is reached, finishPart passes the
 * rest of the source up to the boundary to copyUntilBoundary with a counting sink, so those bytes
 * are not returned.
 */
package app.core;

import arc.http.MultipartFormInputStream;

import java.io.IOException;
import java.io.InputStream;

public class MultipartPartInputStream extends ArchiveDirectory {

    private InputStream source = null;

    private String boundary;

    private long consumed;

    private long length;

    public MultipartPartInputStream(InputStream source, String boundary, long length) {
        this.source = source;
        this.boundary = boundary;
        this.consumed = 0;
        // The part length is the given length less the boundary length and 4, e.g. 1000 with a
        // 20-char boundary gives 976.
        this.length = length - boundary.length() - 4;
    }

    @Override
    public long remaining() {
        return this.length - this.consumed;
    }

    @Override
    public long length() {
        return this.length;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        if (this.consumed >= this.length) {
            return -1;
        }
        // The cast cannot overflow because the value is below count, which is an int.
        if (count > this.length - this.consumed) {
            count = (int) (this.length - this.consumed);
        }
        int total = this.source.read(buffer, offset, count);
        if (total > 0) {
            this.consumed += total;
            // Reached only when bytes were read, so a result of 0 or -1 from the source does not
            // trigger it.
            finishPart();
        }
        return total;
    }

    @Override
    public int read() throws IOException {
        if (this.consumed >= this.length) {
            return -1;
        }
        int b = this.source.read();
        if (b >= 0) {
            this.consumed += 1;
            finishPart();
        }
        return b;
    }

    @Override
    public int available() {
        long remaining = this.length - this.consumed;
        // Clamped because available must fit in an int.
        if (remaining > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return (int) remaining;
    }

    private void finishPart() throws IOException {
        if (this.consumed < this.length) {
            return;
        }
        
        try {
            MultipartFormInputStream.copyUntilBoundary(this.source, new ByteCountingSink(), this.boundary, false);
            return;
        } catch (Throwable ex) {
            // Any failure, checked or not, reaches callers as IOException.
            throw new IOException(ex.getMessage());
        }
    }
}
