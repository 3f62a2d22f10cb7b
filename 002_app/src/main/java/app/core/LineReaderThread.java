/*
 * Copies lines from a reader to a LinePrinter on whichever thread runs it, until end of stream or
 * the first error. Other threads block in awaitFinished until then. The finished flag is set and a
 * waiter is woken in a finally block, so a read failure releases a waiter too.
 */
package app.core;

import java.io.BufferedReader;

public class LineReaderThread implements Runnable {
    private LinePrinter sink;
    private BufferedReader reader;
    private boolean finished;

    // Output reader
    public LineReaderThread(BufferedReader reader, LinePrinter sink) {
        this.reader = reader;
        this.sink = sink;
        this.finished = false;
    }

    public synchronized void awaitFinished() {
        while(!finished) {
            try {
                // Interrupts are swallowed and the wait resumes, so an interrupt cannot end the
                // wait early; the loop also covers spurious wakeups.
                wait();
            } catch (Throwable t) {
                // interrupted while waiting
            }
        }
    }

    @Override
    public void run() {
        PooledThread.currentThread().setName("OutputSink");
        try {
            String line = reader.readLine();
            while (line != null) {
                sink.printLine(line);
                line = reader.readLine();
            }
        } catch (Throwable e) {
            // NOP
        } finally {
            markFinished();
        }
    }

    private synchronized void markFinished() {
        finished = true;
        // notify wakes one waiting thread only; any other thread in awaitFinished stays blocked.
        notify();
    }
}
