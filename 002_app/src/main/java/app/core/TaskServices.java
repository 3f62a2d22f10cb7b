/*
 * Registers the task.describe, task.abort, task.discard and task.count services with
 * ServiceDispatcher; a second call throws on the first duplicate name.
 */
package app.core;

public class TaskServices {

    public TaskServices() {
    }

    public static void registerTaskServices() {
        ServiceDispatcher.register(new DescribeTaskService());
        ServiceDispatcher.register(new AbortTaskService());
        ServiceDispatcher.register(new DiscardTaskService());
        ServiceDispatcher.register(new CountTasksService());
    }
}
