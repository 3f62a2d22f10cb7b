package app.core;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes bytes XOR-ed with a repeating key (ObfuscatedInputStream reads them
 * back): the proxy store is not kept as plain text.
 */
public class ObfuscatedOutputStream extends FilterOutputStream {

    private char[] key;

    private long position;

    public ObfuscatedOutputStream(OutputStream out, char[] key) {
        super(out);
        this.key = key;
        this.position = 0;
    }

    @Override
    public void write(int b) throws IOException {
        this.out.write(b ^ this.key[(int) (this.position++ % this.key.length)]);
    }
}
