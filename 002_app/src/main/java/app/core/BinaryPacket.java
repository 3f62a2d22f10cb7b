package app.core;

/**
 * A message part whose bytes a {@link StreamAttachment} writes when the message is sent.
 */
public class BinaryPacket extends MimePart {

    private long size;

    public BinaryPacket(int format, String contentType, long size, AttachmentSource source) {
        super(format, contentType, source, 1);
        this.size = size;
    }

    @Override
    public long getLength() {
        return size;
    }
}
