package app.core;

/**
 * A network protocol overlaid on a connection (not supported by the connections of this program).
 */
public interface ProtocolHandler {
}
