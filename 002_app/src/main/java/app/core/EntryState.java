/*
 * Stages a progress entry goes through, set by the import task's callbacks.
 */
package app.core;

public enum EntryState {

    ANALYZING, WAITING, CONSUMING, SKIPPED
}
