/*
 * Lists the lifecycle states of a task. ABORTED, FAILED and COMPLETED are terminal, while
 * FAILED_RETRY is not. isAborting covers ABORTING and ABORTED.
 */
package app.core;

public enum TaskState {

    INITIAL,
    SUBMITTED,
    RUNNING,
    ABORTING,
    ABORTED,
    FAILED,
    COMPLETED,
    FAILED_RETRY;

    /**
     * Returns a fresh clone, so changing the array does not affect values().
     */
    public static TaskState[] copyValues() {
        return values().clone();
    }

    public boolean isAborting() {
        switch (this) {
            case ABORTING:
            case ABORTED:
                return true;
            default:
                return false;
        }
    }

    public boolean isTerminal() {
        switch (this) {
            case ABORTED:
            case FAILED:
            case COMPLETED:
                return true;
            default:
                return false;
        }
    }
}
