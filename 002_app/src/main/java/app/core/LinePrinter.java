/*
 * Prints and flushes each line while holding this object's lock, so every line from concurrent
 * callers of one printer is written whole and sent at once.
 */
package app.core;

import java.io.PrintStream;

public class LinePrinter {
    private PrintStream out;

    public LinePrinter(PrintStream out) {
        this.out = out;
    }

    public synchronized void printLine(String line) {
        out.println(line);
        out.flush();
    }
}
