package app.core;

import java.io.IOException;

/**
 * An output of a reply, as described by the reply's attachment element: the next part of the
 * received message, with the type, size and protocol the reply gave.
 */
public class ReplyAttachment extends MimePart {

    private long size;
    private String protocol;

    public ReplyAttachment(MimeRequest reply, String type, long size, String protocol) throws IOException {
        this(reply.getPart(), type, size, protocol);
    }

    private ReplyAttachment(MimePart part, String type, long size, String protocol) {
        super(1, type != null || part == null ? type : part.getContentType(), part == null ? null : part.getStream());
        this.size = size;
        this.protocol = protocol;
    }

    @Override
    public long getLength() {
        return size;
    }

    /** The protocol the output is handed over by (the attachment's type), or null. */
    public String getProtocol() {
        return protocol;
    }
}
