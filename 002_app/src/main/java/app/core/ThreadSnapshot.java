/*
 * Pairs a thread with its captured stack and the state classify gave it; buildSnapshots creates
 * these and dump reads them when formatting.
 */
package app.core;

// Immutable.
class ThreadSnapshot {
    private Thread thread;
    private StackTraceElement[] stackTrace;
    private ThreadState state;

    public ThreadSnapshot(Thread thread, StackTraceElement[] stackTrace, ThreadState state) {
        this.thread=thread;
        this.stackTrace=stackTrace;
        this.state = state;
    }

    public Thread getThread() {
        return thread;
    }
    /**
     * Returns the stored array itself, not a copy.
     */
    public StackTraceElement[] getStackTrace() {
        return stackTrace;
    }
    public ThreadState getState() {
        return state;
    }
}
