package arc.network.transport;

import java.net.InetAddress;

public class TransportLayer$ExConnect extends Throwable
{
  public TransportLayer$ExConnect(InetAddress address, int port, Throwable cause)
  {
    super("Failed to connect to " + address + ", port " + port + ": " +
      cause.getMessage(), cause);
  }
}
