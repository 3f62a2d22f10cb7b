package app.core;

import java.io.IOException;

/**
 * A received message: its parts, read one after the other. The first part holds the XML document.
 */
public interface MimeRequest {

    boolean hasNext();

    /** The next part, or null if there is none. */
    MimePart nextPart() throws IOException;

    void close() throws IOException;

    /** The number of parts read so far. */
    int getPartCount();

    /** The number of parts left to read; Integer.MAX_VALUE when not known. */
    default int remaining() {
        return hasNext() ? Integer.MAX_VALUE : 0;
    }

    default MimePart getPart() throws IOException {
        return nextPart();
    }

    default MimePart getFirstPart() throws IOException {
        return nextPart();
    }

    default int getCount() {
        return remaining();
    }

    default void setFinished(boolean finished) {
    }

    default boolean isFinished() {
        return !hasNext();
    }

    default boolean isSeekable() {
        return false;
    }

    default void reset() {
    }

    default void setVerbose(boolean verbose) {
    }
}
