package arc.network;

public class HostAddress$ExNotFound extends Throwable {};
