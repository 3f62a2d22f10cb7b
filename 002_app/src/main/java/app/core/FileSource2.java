package app.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The content of a file as a stream. An auto-delete source deletes its file
 * when closed (temporary files such as uploaded form parts).
 */
public class FileSource2 extends ArchiveDirectory {

    private File file;

    private RandomAccessFile raf;

    private long length;

    private long position;

    private boolean autoDelete;

    public FileSource2(File file) throws FileNotFoundException {
        this.file = file;
        this.raf = new RandomAccessFile(file, "r");
        this.length = file.length();
        this.position = 0;
        this.autoDelete = false;
    }

    public File getFile() {
        return this.file;
    }

    public void setAutoDelete(boolean autoDelete) {
        this.autoDelete = autoDelete;
    }

    @Override
    public int read() throws IOException {
        int b = this.raf.read();
        if (b >= 0) {
            this.position++;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int n = this.raf.read(buffer, offset, count);
        if (n > 0) {
            this.position += n;
        }
        return n;
    }

    @Override
    public long remaining() {
        return this.length - this.position;
    }

    @Override
    public long getLength() {
        return this.length;
    }

    @Override
    public void close() throws IOException {
        this.raf.close();
        if (this.autoDelete) {
            FileUtils.deleteQuietly(this.file);
        }
    }
}
