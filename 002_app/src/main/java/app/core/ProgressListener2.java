package app.core;

/**
 * Receives the progress of a transfer: phases (steps and indices) and bytes. Callers of the
 * transport use the other names (start/update, advance, clearPhase/endPhase, finish).
 */
public interface ProgressListener2 {

    /**
     * True when the listener wants the transfer stopped.
     */
    boolean isCancelled();

    /**
     * A phase starts or moves on: phase number and its size (or other value).
     */
    void onStep(int phase, long value);

    /**
     * A phase ends.
     */
    void onIndex(int phase);

    /**
     * Bytes transferred since the last call.
     */
    void onBytes(long bytes) throws Throwable;

    default void start(int phase, long total) {
        onStep(phase, total);
    }

    default void update(int phase, long value) {
        onStep(phase, value);
    }

    default void advance(long bytes) throws Throwable {
        onBytes(bytes);
    }

    default void clearPhase(int phase) {
        onIndex(phase);
    }

    default void endPhase(int phase) {
        onIndex(phase);
    }

    default void finish() {
    }
}
