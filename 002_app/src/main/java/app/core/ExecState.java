/*
 * Lists the states an execution can be in, each rendered by toString as a lower-case, hyphenated
 * word such as "abort-pending", with copyValues returning an array copy of all states.
 */
package app.core;

public enum ExecState {
    PENDING,
    
    EXECUTING,

    COMPLETE,

    ABORT_PENDING,

    ABORTED,

    FAILED,

    SUSPENDED;
    
    public static ExecState[] copyValues(){
        return values().clone();
    }
    
    /**
     * Return the string representation of the state.
     */
    @Override
    public String toString(){        
        switch (this){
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
            // Every current constant has its own case, so this branch is only reached if a
            // constant is added without a matching case.
            default:
                return "unknown";            
        }        
    }
}
