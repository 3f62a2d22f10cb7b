package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Writes the one output of a service call to a file.
 */
public class FileSink2 extends ContentStreamHandler {

    private File file;

    public FileSink2(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    @Override
    protected void handle(ArchiveDirectory in, String contentType) throws Throwable {
        try (OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
    }
}
