/*
 * Reusable thread body that sleeps until setMonitor supplies a TaskMonitor, polls it until it is
 * done, then clears it and returns itself to TaskMonitor's idle pool.
 */
package xpath;

class MonitorWorker implements Runnable {

    private boolean stopped;
    private TaskMonitor monitor;

    public MonitorWorker() {
        stopped = false;
    }

    @Override
    public synchronized void run() {
        while (true) {
            if (stopped) {
                break;
            }
            if (monitor == null) {
                try {
                    this.wait();
                } catch (Throwable t) {
                }
                continue;
            }
            try {
                monitor.pollUntilDone();
            } finally {
                // Cleared before release, so a worker taken from the pool holds no finished
                // monitor.
                monitor = null;
                TaskMonitor.release(this);
            }
        }
    }

    public synchronized void setMonitor(TaskMonitor monitor) {
        this.monitor = monitor;
        this.notifyAll();
    }

}
