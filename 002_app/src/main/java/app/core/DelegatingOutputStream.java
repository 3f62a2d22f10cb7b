/*
 * Forwards writes and flushes to a target OutputStream, but close only flushes the target and
 * leaves it open, so the underlying stream stays usable after this wrapper is closed.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

public class DelegatingOutputStream extends  OutputStream {
    private OutputStream target;

    public DelegatingOutputStream(OutputStream target) {
        this.target = target;
    }

    @Override
    public void write(byte[] b, int offset, int length) throws IOException {
        target.write(b, offset, length);
    }

    @Override
    public void write(int i) throws IOException {
        target.write(i);
    }

    @Override
    public void close() throws IOException {
        flush();
    }

    @Override
    public void flush() throws IOException {
        target.flush();
    }
}
