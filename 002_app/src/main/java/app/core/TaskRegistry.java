/*
 * Holds all live tasks in a static Vector; every method except gcLoop synchronizes on the class.
 * The first addTask starts a daemon thread that runs gcLoop. gcLoop calls checkTimeout on a
 * snapshot of the tasks once a second. The task services look tasks up with findTask by getId.
 */
package app.core;

import arc.mf.dti.agent.task.Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class TaskRegistry {
    private static List tasks = new Vector();
    /**
     * addTask returns 1, 2, 3 and so on, in call order.
     */
    private static long nextId = 1;
    private static boolean running = true;
    private static Thread gcThread = null;

    public TaskRegistry() {
    }

    public static synchronized  int size() {
        return tasks.size();
    }

    public static synchronized List getTasks() {
        return new ArrayList(tasks);
    }

    /**
     * Linear scan that returns the first task whose getId equals id, or null; the id -1 that
     * services use for a missing argument normally finds nothing.
     */
    public static synchronized Task findTask(long id) {
        Iterator iter = tasks.iterator();
        Task task;

        do {
            if (!iter.hasNext()) {
                return null;
            }

            task = (Task)iter.next();
        } while(task.getId() != id);

        return task;
    }

    /**
     * The thread is created on the first call only; as a daemon, it does not keep the JVM alive.
     */
    public static synchronized long addTask(Task task) {
        if (gcThread == null) {
            gcThread = new Thread(new TaskGcRunnable(), "Task: GC");
            gcThread.setDaemon(true);
            gcThread.start();
        }

        tasks.add(task);
        return nextId++;
    }

    public static synchronized void removeTask(Task task) {
        tasks.remove(task);
    }

    /**
     * Runs while running is true. An interrupted sleep is ignored, and the loop simply checks
     * again.
     */
    static void gcLoop() {
        while(running) {
            try {
                Thread.sleep(1000);
            } catch (Throwable e) {
            }

            // Work on a copy so tasks may unregister themselves during the check.
            List copy = new ArrayList(tasks);
            Iterator iter = copy.iterator();

            while(iter.hasNext()) {
                Task task = (Task)iter.next();
                task.checkTimeout();
            }
        }

    }
}
