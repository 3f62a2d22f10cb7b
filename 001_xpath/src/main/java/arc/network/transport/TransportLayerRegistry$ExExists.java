package arc.network.transport;

public class TransportLayerRegistry$ExExists extends Throwable {};
