package app.core;

/**
 * States a dumped thread gets from its top stack frame.
 */
public enum ThreadState {
    RUNNING,
    SLEEPING,
    WAITING,
    SOCKET
}
