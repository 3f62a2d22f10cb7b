/*
 * Progress entry states; the download task sets CONSUMING and SKIPPED.
 */
package app.core;

public enum EntryState2 {
    ANALYZING, WAITING, CONSUMING, SKIPPED, COMPLETED
}
