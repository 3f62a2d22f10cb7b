/*
 * Wraps a Task as a Runnable, so it can be handed to a Thread; run calls the task's own run.
 */
package app.core;

import arc.mf.dti.agent.task.Task;

public class TaskRunnable implements Runnable {

    final Task task;

    public TaskRunnable(Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.run();
    }
}
