package app.core;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input sent with a service request: a stream and what the server is told about it (MIME type,
 * extension, store, size, checksum, source). The applet calls it ServiceInput.
 */
public class Attachment {

    private String type;
    private String extension;
    private String store;
    private String source;
    private String checksum;
    private long size;
    private InputStream stream;

    /**
     * @param type   the MIME type of the content.
     * @param stream the content.
     * @param source where the content comes from (e.g. a file path), or null.
     */
    public Attachment(String type, InputStream stream, String source) {
        this(type, stream, -1, source);
    }

    public Attachment(String type, InputStream stream, long size, String source) {
        this.type = type;
        this.stream = stream;
        this.source = source;
        this.size = size != -1 || !(stream instanceof ArchiveDirectory) ? size : ((ArchiveDirectory) stream).getLength();
    }

    /** The MIME type: the content type of the part that carries it. */
    public String getName() {
        return type;
    }

    public String getType() {
        return type;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getSource() {
        return source;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    /** The size in bytes, or -1 if not known. */
    public long getSize() {
        return size;
    }

    /** The content, or null once released. */
    public InputStream getStream() {
        return stream;
    }

    /** True when the content cannot be read again for a resend. */
    public boolean isSingleUse() {
        return !(stream instanceof ArchiveDirectory) || !((ArchiveDirectory) stream).isSeekable();
    }

    /** Repositions the content at its start, where it can be. */
    public void reset() throws IOException {
        if (!isSingleUse()) {
            ((ArchiveDirectory) stream).seek(0);
        }
    }

    /** Closes the content. */
    public void release() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // The content is no longer needed.
            }
            stream = null;
        }
    }

    public void close() {
        release();
    }
}
