/*
 * Callback that KmlDownloadTask.onAborted runs for each queued release step, also on failure.
 */
package app.core;

public interface ReleaseAction
{
    void execute();
}
