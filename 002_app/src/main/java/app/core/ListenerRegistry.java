/*
 * Keeps a process-wide list of listeners, guarded by synchronizing on the list itself.
 */
package app.core;

import java.util.LinkedList;
import java.util.List;

public class ListenerRegistry {
    /**
     * Duplicates are allowed, and removeListener drops only the first equal entry.
     */
    private static List listeners = new LinkedList();

    public static void addListener(Listener listener) {
        synchronized(listeners) {
            listeners.add(listener);
        }
    }

    public static void removeListener(Listener listener) {
        synchronized(listeners) {
            listeners.remove(listener);
        }
    }
}
