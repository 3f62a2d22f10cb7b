/*
 * Passes each event to the owner's listener field as it stands at call time, so a listener set or
 * cleared later takes effect at once. Events are dropped while it is null, and start and end
 * notices are ignored.
 */
package app.core;

class ForwardingListener implements ChunkSink {
    final EventSource owner;

    ForwardingListener(EventSource owner) {
        this.owner = owner;
    }

    @Override public void handleEvent(ArchiveChunk chunk, CancelCheck cancelCheck) {
        if(owner.listener != null) {
            owner.listener.handleEvent(chunk, cancelCheck);
        }
    }

    @Override
    public void handleStart(Notice chunk) {
    }

    @Override
    public void handleEnd(ArchiveChunk chunk) {
    }
}
