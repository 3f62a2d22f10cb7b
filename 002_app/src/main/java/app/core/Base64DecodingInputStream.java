package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

/**
 * Decodes a base64 (MIME: line breaks allowed) encoded stream.
 */
public class Base64DecodingInputStream extends ArchiveDirectory {

    private InputStream source;

    private InputStream decoded;

    public Base64DecodingInputStream(InputStream source) {
        this.source = source;
        this.decoded = Base64.getMimeDecoder().wrap(source);
    }

    @Override
    public int read() throws IOException {
        return this.decoded.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        return this.decoded.read(buffer, offset, count);
    }

    /**
     * The decoded length is not known in advance.
     */
    @Override
    public long remaining() {
        return -1;
    }

    @Override
    public long getLength() {
        return -1;
    }

    @Override
    public void close() throws IOException {
        this.source.close();
    }
}
