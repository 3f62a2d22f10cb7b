/*
 * Receives the outcome of each attempted deletion, with a length read beforehand.
 */
package app.core;

import java.io.File;

public interface FileVisitListener {
    void onDeleted(File file, long length);

    void onFailed(File directory);
}
