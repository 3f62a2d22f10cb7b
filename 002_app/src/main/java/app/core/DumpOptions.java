/*
 * Mutable settings read by ThreadDumps.dump: the thread states to include, an optional header and
 * notes, and id, name and frame filters, where a null filter field turns that filter off.
 */
package app.core;

import java.util.Collection;
import java.util.List;

public class DumpOptions {
    /**
     * Shared instance with public fields, so changing it changes every default dump.
     */
    public static final DumpOptions DEFAULT = new DumpOptions();
    public String header = null; /* optional text header */
    public Collection notes; /* thread notes */
    public boolean includeCurrent = true;
    public boolean includeRunning = true;
    public boolean includeSleeping = true;
    public boolean includeWaiting = true;
    public boolean includeSocket = true;
    // filter options
    public List threadIds;
    public Collection includeNames;
    public Collection requiredFrames;
    public Collection excludedFrames;
    /**
     * Applied only when CPU time measurement is supported and enabled.
     */
    public Integer maxThreads = null; // all
}
