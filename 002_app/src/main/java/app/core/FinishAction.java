/*
 * Action an archive download task runs when it is aborted or fails.
 */
package app.core;

public interface FinishAction {

    public void runFinish();
}
