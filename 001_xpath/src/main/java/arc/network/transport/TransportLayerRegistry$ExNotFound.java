package arc.network.transport;

public class TransportLayerRegistry$ExNotFound extends Throwable {};
