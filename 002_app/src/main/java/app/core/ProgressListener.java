/*
 * Receives progress as a percentage and a count of processed bytes.
 */
package app.core;

public interface ProgressListener {

    void update(int percentage, long processedBytes);
}
