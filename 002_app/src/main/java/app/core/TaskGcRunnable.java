/*
 * Body of the "Task: GC" daemon thread that TaskRegistry.addTask starts; it runs gcLoop.
 */
package app.core;

final class TaskGcRunnable implements Runnable {
    TaskGcRunnable() {
    }

    @Override
    public void run() {
        TaskRegistry.gcLoop();
    }
}
