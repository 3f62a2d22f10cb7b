/*
 * Callbacks a StatusMonitor uses to report cancellation, each polled status, and completion.
 */
package app.core;

public interface TaskListener {

    void onCancel();
    
    void onResult(TaskStatus status);
    
    void onComplete();
}
