package app.core;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * The bytes of a {@link StreamAttachment}, as a stream: a thread writes the attachment into a pipe
 * that this stream reads.
 */
public class AttachmentSource extends ArchiveDirectory {

    private StreamAttachment attachment;
    private PipedInputStream pipe;
    private volatile Throwable failure;

    public AttachmentSource(StreamAttachment attachment) {
        this.attachment = attachment;
    }

    private synchronized PipedInputStream pipe() throws IOException {
        if (pipe == null) {
            pipe = new PipedInputStream(65536);
            final PipedOutputStream out = new PipedOutputStream(pipe);
            Thread writer = new Thread(() -> {
                try (PipedOutputStream o = out) {
                    try {
                        attachment.writeTo(o, null);
                    } catch (Throwable t) {
                        // recorded before the pipe is closed: the reader's end then fails
                        failure = t;
                    }
                } catch (Throwable t) {
                    failure = t;
                }
            }, "attachment writer");
            writer.setDaemon(true);
            writer.start();
        }
        return pipe;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = pipe().read(b, off, len);
        if (n == -1 && failure != null) {
            throw new IOException("Failed to write attachment: " + failure.getMessage(), failure);
        }
        return n;
    }

    @Override
    public int read() throws IOException {
        byte[] b = new byte[1];
        return read(b, 0, 1) == -1 ? -1 : b[0] & 0xff;
    }

    @Override
    public long length() {
        return attachment.getSize();
    }

    @Override
    public void close() throws IOException {
        if (pipe != null) {
            pipe.close();
        }
    }
}
