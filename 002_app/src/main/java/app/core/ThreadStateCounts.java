package app.core;

/**
 * Per-dump tallies filled during classification; the summary prints the state counts.
 */
class ThreadStateCounts {
    public int total;
    public int waiting;
    public int sleeping;
    public int socket;
    public int running;
}
