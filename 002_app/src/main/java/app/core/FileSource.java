package app.core;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A file sent as the input of a service call. The file is read again from its start for a resend.
 */
public class FileSource extends Attachment {

    public FileSource(File file) throws IOException {
        super(null, new FileStream(file), file.length(), file.getAbsolutePath());
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            setExtension(name.substring(dot + 1));
        }
    }

    /**
     * A seekable stream over a file.
     */
    static class FileStream extends SeekableInputStream {

        private RandomAccessFile file;
        private long length;

        FileStream(File f) throws IOException {
            this.file = new RandomAccessFile(f, "r");
            this.length = file.length();
        }

        @Override
        public int read() throws IOException {
            return file.read();
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return file.read(b, off, len);
        }

        @Override
        public long length() {
            return length;
        }

        @Override
        public long remaining() {
            try {
                return length - file.getFilePointer();
            } catch (IOException e) {
                return -1;
            }
        }

        @Override
        public long getPosition() throws IOException {
            return file.getFilePointer();
        }

        @Override
        public long seek(long pos) throws IOException {
            file.seek(pos);
            return pos;
        }

        @Override
        public void close() throws IOException {
            file.close();
        }
    }
}
