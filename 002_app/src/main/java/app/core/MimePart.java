package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One part of a message: a content type and a stream of bytes. The first part of a request or
 * reply holds the XML document, the further parts its attachments.
 */
public class MimePart {

    private int format;
    private String contentType;
    private ArchiveDirectory stream;
    private int type;
    private String charset;
    private String id;

    public MimePart(int format, String contentType, InputStream stream) {
        this(format, contentType, stream, 1);
    }

    /**
     * @param format 1: the part is carried as a MIME part.
     * @param type   the disposition: 1 the first use of a connection, 2 a connection in use.
     */
    public MimePart(int format, String contentType, InputStream stream, int type) {
        this.format = format;
        this.contentType = contentType;
        this.stream = stream == null ? null
                : stream instanceof ArchiveDirectory ? (ArchiveDirectory) stream : new DelegatingInputStream(stream);
        this.type = type;
    }

    public int getFormat() {
        return format;
    }

    public int getType() {
        return type;
    }

    public String getContentType() {
        return contentType;
    }

    public ArchiveDirectory getStream() {
        return stream;
    }

    /** The length in bytes, or -1 if not known. */
    public long getLength() {
        return stream == null ? -1 : stream.getLength();
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    /** Sets the character set of the part. */
    public void setFlags(String charset) {
        setCharset(charset);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Copies the part's bytes to the output, telling the listener (if any) of the bytes written.
     */
    public void write(OutputStream out, ProgressListener2 listener) throws IOException {
        byte[] buf = new byte[65536];
        int n;
        while ((n = stream.read(buf, 0, buf.length)) != -1) {
            out.write(buf, 0, n);
            if (listener != null) {
                try {
                    listener.onBytes(n);
                } catch (IOException | RuntimeException | Error e) {
                    throw e;
                } catch (Throwable t) {
                    throw new IOException(t.getMessage(), t);
                }
            }
        }
    }

    public void close() throws IOException {
        if (stream != null) {
            stream.close();
        }
    }
}
