package arc.network;

public class HostAddress$ExExists extends Throwable {};
