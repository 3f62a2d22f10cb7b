package app.core;

import java.io.OutputStream;

// A sink for a stream, which
// keeps track of the byte count written to the stream.

public class ByteCountingSink extends OutputStream {
    public static final  ByteCountingSink NULL_STREAM      = new ByteCountingSink();

    private              long             count             = 0L;

    @Override
    public void write(byte[] b, int offset, int length) {
        count += length;
    }

    @Override
    public void write(int b) {
        ++count;
    }
}
