package app.core;

/**
 * An output handler that takes the outputs as message parts rather than streams.
 */
public abstract class PacketSink extends ContentStreamHandler {

    protected PacketSink(int minOutputs, int maxOutputs) {
        super(minOutputs, maxOutputs);
    }

    protected abstract void handle(MimePart part);

    @Override
    protected void handle(ArchiveDirectory in, String contentType) {
        handle(new MimePart(1, contentType, in));
    }
}
