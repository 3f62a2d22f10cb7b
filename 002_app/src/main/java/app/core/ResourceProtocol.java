package app.core;

/**
 * A resource protocol, registered by key with the ProtocolRegistry.
 **/
public interface ResourceProtocol {}
