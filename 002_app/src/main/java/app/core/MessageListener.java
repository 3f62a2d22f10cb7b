package app.core;

/**
 * Sees the request and reply XML of each call (for tracing).
 */
public interface MessageListener {

    void onSend(String xml);

    void onReceive(String xml);
}
