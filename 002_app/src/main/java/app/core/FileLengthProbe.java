/*
 * Opens the file again on each process call and passes the stream and the given value to
 * CachedCrc32.checksum. The finally block closes the stream even when that call throws.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileLengthProbe implements LongProcessor {
    private File file;

    public FileLengthProbe(File file) {
        this.file = file;
    }

    @Override
    public long process(long value) throws IOException {
        FileInputStream stream = new FileInputStream(file);
        try {
            return CachedCrc32.checksum(stream, value);
        } finally {
            stream.close();
        }
    }
}
