/*
 * Callbacks from TaskMonitor: onStatus after each poll, onFinished on cancel, onStopped on stop.
 */
package xpath;

public interface TaskListener {

    public void onStatus(TaskStatus status);

    public void onFinished();

    public void onStopped();
}
