/*
 * Callback that KmlDownloadTask.onCompleted runs for each queued cleanup step.
 */
package app.core;

public interface CleanupAction
{
    void execute();
}
