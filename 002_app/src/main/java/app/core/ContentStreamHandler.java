package app.core;

/**
 * Receives the outputs of a service call: says how many it accepts and handles each as a stream.
 * The applet calls it ServiceOutput.
 */
public abstract class ContentStreamHandler {

    private int minOutputs;
    private int maxOutputs;

    /** A handler of exactly one output. */
    protected ContentStreamHandler() {
        this(1, 1);
    }

    protected ContentStreamHandler(int minOutputs, int maxOutputs) {
        this.minOutputs = minOutputs;
        this.maxOutputs = maxOutputs;
    }

    public int getMinOutputs() {
        return minOutputs;
    }

    public int getMaxOutputs() {
        return maxOutputs;
    }

    /** The number of outputs asked of the server. */
    public int getCount() {
        return maxOutputs;
    }

    /** Told how many outputs the reply holds, before they are handled. */
    public void onOutputCount(int count) {
    }

    /**
     * Handles one output.
     */
    protected abstract void handle(ArchiveDirectory in, String contentType) throws Throwable;
}
