/*
 * Writes to a target OutputStream and reports each write to a ProgressListener2. state 1 means a
 * start is pending, 2 a phase in progress and 0 none. The first write with state 1 starts a phase
 * sized by threshold, which is cleared once written reaches it. reset swaps the listener and
 * threshold in place without zeroing written, and detach stops all reporting.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

// OutputStream decorator, reports written byte count to a listener
public class ProgressOutputStream extends OutputStream {
    private ProgressListener2      listener;

    private OutputStream target;

    private long                          written;
    private long                          threshold;
    private int                          state;

    /**
     * No listener, so writes go straight to the target.
     */
    public ProgressOutputStream(OutputStream target) {
        this(null, target, 0L, false);
    }

    public ProgressOutputStream(ProgressListener2 listener,
                                OutputStream target,
                                long threshold,
                                boolean reportStart) {
        this.listener = listener;
        this.target = target;
        this.written = 0L;
        this.threshold = threshold;

        if(reportStart) {
            this.state = 1;
        } else {
            this.state = 0;
        }
    }

    /**
     * written keeps its count: with 500 bytes written and reset to threshold 300 with reportStart,
     * the next array write calls start(0, 300) and then clears the phase at once, since written is
     * at least 300.
     */
    public void reset(ProgressListener2 listener, long threshold, boolean reportStart) {
        this.listener = listener;
        this.threshold = threshold;

        if(reportStart) {
            this.state = 1;
        } else {
            this.state = 0;
        }
    }

    @Override public void write(byte[] buff, int pos, int max) throws IOException {
        if(listener == null) {
            target.write(buff, pos, max);
            return;
        }

        if(state == 1) {
            // Turn on progress
            listener.start(0, threshold);
            state = 2;
        }
        // The target write comes before advance, so a failed write reports nothing, and written
        // grows only after advance succeeds.
        target.write(buff, pos, max);
        try {
            listener.advance(max);
            written += max;
        } catch (Throwable e) {
            throw new IOException(e.getMessage());
        }
        if(state == 2) {
            // At least, not exactly: with threshold 0 the first array write clears the phase right
            // away.
            if(written >= threshold) {
                listener.clearPhase(0);
                state = 0;
            }
        }
    }

    @Override public void write(int b) throws IOException {
        if(listener == null) {
            target.write(b);
            return;
        }

        if(state == 1) {
            // Turn on progress
            listener.start(0, threshold);
            state = 2;
        }

        target.write(b);

        try {
            listener.advance(1L);
            written++;
        } catch (Throwable e) {
            throw new IOException(e.getMessage());
        }
        if(state == 2) {
            // Counting one byte at a time, written meets threshold exactly, for example on the
            // third single write with threshold 3.
            if(written == threshold) {
                listener.clearPhase(0);
                state = 0;
            }
        }
    }

    /**
     * close is inherited from OutputStream and does nothing, so the target is never closed through
     * this class.
     */
    @Override
    public void flush() throws IOException {
        target.flush();
    }

    public void detach() {
        // Clears only when no phase is running (state 0 or 1), so a running phase is left open for
        // the listener; after this, all writes pass straight through.
        if(state != 2 && listener != null) {
            listener.clearPhase(0);
            state = 0;
        }
        listener = null;
    }
}
