/*
 * Polls the server for the progress of one session task and feeds each status to a listener,
 * running the polling on background threads reused through a static pool shared by all monitors.
 * cancel() hands the monitor to an idle MonitorWorker, or to a new thread when none is idle. The
 * worker calls pollUntilDone, which calls system.session.task.describe every pollInterval
 * milliseconds until stop() is called; the worker then returns itself to the pool.
 */
package xpath;

import app.core.ServerConnection;
import arc.xml.XmlDoc;
import arc.xml.XmlStringWriter;

import java.util.Stack;

public class TaskMonitor implements Item {

    /**
     * Shared by all monitors and guarded by synchronizing on the stack itself.
     */
    private static Stack idleWorkers = new Stack();

    private ServerConnection session;
    private long taskId;
    private long sequence;
    private boolean stopped;
    private boolean cancelled;
    private long pollInterval;
    private TaskListener listener;

    public TaskMonitor(final ServerConnection session, long id,
            long sequence, long pollInterval, TaskListener listener) {
        this.session = session;
        this.taskId = id;
        this.sequence = sequence;
        this.stopped = false;
        this.cancelled = false;
        this.pollInterval = pollInterval;
        this.listener = listener;
    }

    /**
     * Acts only on the first call: it tells the listener the task finished, then starts background
     * polling for this task.
     */
    public synchronized void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        listener.onFinished();
        dispatch(this);
    }

    public synchronized void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        listener.onStopped();
        // Wakes pollUntilDone from its timed wait, so the loop exits now rather than after the
        // interval.
        notifyAll();
    }

    /**
     * Holds this lock throughout, but wait() releases it, which is what lets stop() get in. A
     * stop() issued during a status call waits for that call to return, and a pollInterval of 0
     * waits until notified.
     */
    final synchronized void pollUntilDone() {
        while (!stopped) {
            try {
                this.wait(pollInterval);
            } catch (Throwable t) {
            }
            if (stopped) {
                break;
            }
            fetchStatus();
        }
    }

    private static void dispatch(TaskMonitor monitor) {
        MonitorWorker worker = null;
        synchronized (idleWorkers) {
            if (idleWorkers.isEmpty()) {
                worker = new MonitorWorker();
                new Thread(worker, "Service Status Monitor").start();
            } else {
                worker = (MonitorWorker) idleWorkers.pop();
            }
            worker.setMonitor(monitor);
        }
    }

    static void release(MonitorWorker worker) {
        synchronized (idleWorkers) {
            idleWorkers.add(worker);
        }
    }

    /**
     * Any error, including a failed connection acquire, is ignored so that the next poll tries
     * again; the connection is released even when the call throws.
     */
    private void fetchStatus() {
        try {
            ServerConnection cxn = session.acquire(true);
            try {
                XmlStringWriter args = new XmlStringWriter();
                args.add("id", new String[] { "gen",
                        String.valueOf(this.taskId) }, this.sequence);
                args.addBoolean("if-possible", true);
                XmlDoc.Element r = cxn.call("system.session.task.describe",
                        args.toXmlString());
                XmlDoc.Element task = r.getChild("task");
                if (task != null) {
                    TaskStatus status = new TaskStatus(task);
                    listener.onStatus(status);
                }
            } finally {
                cxn.release();
            }
        } catch (Throwable t) {
        }
    }

}
