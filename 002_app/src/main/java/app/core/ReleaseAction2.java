/*
 * Callback that ShapefileDownloadTask.onAborted runs for each queued release step, also on
 * failure.
 */
package app.core;

public interface ReleaseAction2 { void execute(); }
