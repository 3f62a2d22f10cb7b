package app.core;

/**
 * A download task that is told of its progress: bytes received, archive entries decompressed.
 * Each task overrides what it reports.
 */
public interface ReportSource {

    /** Bytes received so far. */
    default void onProgress(long currentByteCount) {
    }

    /** The download is complete. */
    default void onComplete() {
    }

    /** The total to expect, in bytes. */
    default void setTotal(long total) {
    }

    /** Progress starts again. */
    default void reset() {
    }

    /** An archive entry has been decompressed. */
    default void incrementDecompressed() {
    }

    /** Bytes of an archive entry decompressed. */
    default void addDecompressedBytes(long bytes) {
    }

    default void updateProgress() {
        incrementDecompressed();
    }

    default void onValue(long bytes) {
        addDecompressedBytes(bytes);
    }
}
