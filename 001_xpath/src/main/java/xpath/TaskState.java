/*
 * Lists the states a server task can report; toString gives the lowercase, hyphenated text that
 * TaskStatus parses, so ABORT_PENDING prints as abort-pending.
 */
package xpath;

public enum TaskState {

    PENDING, EXECUTING, COMPLETE, ABORT_PENDING, ABORTED, FAILED, SUSPENDED;

    @Override
    public String toString() {
        switch (this) {
            case PENDING:
                return "pending";
            case EXECUTING:
                return "executing";
            case COMPLETE:
                return "complete";
            case ABORT_PENDING:
                return "abort-pending";
            case ABORTED:
                return "aborted";
            case FAILED:
                return "failed";
            case SUSPENDED:
                return "suspended";
        }
        // Reached only if a constant is added without a matching case.
        return "unknown";
    }
}
