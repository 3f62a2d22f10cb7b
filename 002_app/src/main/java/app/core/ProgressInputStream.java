/*
 * Reads through another ArchiveDirectory and reports progress to a ProgressListener2. state is 1
 * while a start report is pending, 2 while a phase is running, and 0 otherwise. The first read
 * with state 1 calls start with the source length, each read advances by its byte count, and
 * reaching exactly that length clears the phase. A read that returns no bytes calls finish. With
 * no listener, reads pass straight through.
 */
package app.core;

import arc.exception.AbortedException;

import java.io.IOException;

// InputStream decorator, reports read progress to a listener
public class ProgressInputStream extends ArchiveDirectory {
    private ProgressListener2             listener;
    private ArchiveDirectory                 source;
    private long                          transferred;
    private long                          totalLength;
    private int                          state;

    public ProgressInputStream(ProgressListener2 listener,
                               ArchiveDirectory source,
                               boolean reportStart) {
        this.listener = listener;
        this.source = source;
        this.transferred = 0L;
        // The length is taken once at construction, and the clearing test compares against this
        // snapshot, so a source that reports -1 never reaches the clear step.
        this.totalLength = source.length();
        if(reportStart) {
            this.state = 1;
        } else {
            this.state = 0;
        }
    }

    @Override
    public int read(byte[] b, int offset, int length) throws IOException {
        if(listener == null) {
            return source.read(b,
                               offset,
                               length);
        }

        if(state == 1) {
            // Turn on progress
            listener.start(0,
                               totalLength);
            state = 2;
        }

        int read = source.read(b,
                               offset,
                               length);

        // A read of 0 bytes, possible when length is 0, also takes the else branch and calls
        // finish.
        if(read > 0) {
            transferred += read;
            // show progression
            try {
                listener.advance(read);
            } catch(AbortedException abe) {
                throw abe;
            } catch (Throwable e) {
                throw new IOException(e.getMessage());
            }
            if(state == 2) {
                // With totalLength 100 and reads of 60 and 40, transferred reaches 100 on the
                // second read and clearPhase(0) runs; a source yielding more than 100 bytes skips
                // that exact value and leaves the phase open.
                if(transferred == totalLength) {
                    listener.clearPhase(0);
                    state = 0;
                }
            }
        } else {
           // Stop or finish progress due to reaching EOF or error
           listener.finish();
        }
        return read;
    }

    @Override
    public int read() throws IOException {
        if(listener == null) {
            return source.read();
        }

        if(state ==  1) {
            // Turn on progress
            listener.start(0, totalLength);
            state = 2;
        }

        int read = source.read();

        if(read >= 0) {
            transferred++;
            // show progression
            try {
                listener.advance(1);
            } catch (Throwable e) {
                throw new IOException(e.getMessage());
            }
            if(state == 2) {
                if(transferred == totalLength) {
                    listener.clearPhase(0);
                    state = 0;
                }
            }
        } else {
            // Stop or finish progress due to reaching EOF or error
            listener.finish();
        }
        return read;
    }

    @Override
    public long remaining() {
        // remaining and length ask the source each time, while the progress test uses the length
        // captured at construction.
        return source.remaining();
    }

    @Override
    public long length() {
        return source.length();
    }

}
