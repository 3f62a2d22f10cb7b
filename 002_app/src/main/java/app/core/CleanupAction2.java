/*
 * Callback that ShapefileDownloadTask.onCompleted runs for each queued cleanup step.
 */
package app.core;

public interface CleanupAction2 { void execute(); }
