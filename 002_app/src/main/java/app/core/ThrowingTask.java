package app.core;

import arc.mf.dti.agent.ApplicationManager;

import java.io.IOException;

/**
 * A task that can be run and may throw.
 */
public interface ThrowingTask {

    /**
     * Runs the task.
     */
    void run() throws ApplicationManager.ExNoDesktop, IOException;

}
