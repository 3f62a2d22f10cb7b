package app.core;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads what an ObfuscatedOutputStream wrote with the same key.
 */
public class ObfuscatedInputStream extends FilterInputStream {

    private char[] key;

    private long position;

    public ObfuscatedInputStream(InputStream in, char[] key) {
        super(in);
        this.key = key;
        this.position = 0;
    }

    @Override
    public int read() throws IOException {
        int b = this.in.read();
        if (b == -1) {
            return -1;
        }
        return (b ^ this.key[(int) (this.position++ % this.key.length)]) & 0xFF;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        int n = this.in.read(buf, off, len);
        for (int i = 0; i < n; i++) {
            buf[off + i] = (byte) (buf[off + i] ^ this.key[(int) (this.position++ % this.key.length)]);
        }
        return n;
    }
}
