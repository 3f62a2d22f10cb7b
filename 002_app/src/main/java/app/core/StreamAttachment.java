package app.core;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An input whose content is written by the attachment itself when the request is sent (see
 * {@link AttachmentSource}), rather than read from a stream. It can be written again for a resend.
 */
public abstract class StreamAttachment extends Attachment {

    private String checksumType;

    /**
     * @param type         the MIME type of the content.
     * @param checksumType the kind of checksum given, or null.
     * @param checksum     the checksum of the content, or null.
     * @param size         the size in bytes, or -1.
     * @param source       where the content comes from, or null.
     */
    protected StreamAttachment(String type, String checksumType, String checksum, long size, String source) {
        super(type, null, size, source);
        this.checksumType = checksumType;
        setChecksum(checksum);
    }

    public String getChecksumType() {
        return checksumType;
    }

    /**
     * Writes the content to the output.
     */
    protected abstract void writeTo(OutputStream out, CopyMonitor monitor) throws Throwable;

    @Override
    public boolean isSingleUse() {
        return false;
    }

    @Override
    public void reset() throws IOException {
    }
}
