package arc.network;

import java.net.UnknownHostException;

/**
  * Host is an invalid hostname
  * Retains host.
  */
public class HostAddress$ExHostUnknown extends UnknownHostException
{
  private String host;

  public HostAddress$ExHostUnknown(String host)
  {
    super(host);
    this.host = host;
  }

  public String getHost() { return this.host; }

  @Override
  public String getMessage()
  {
    return "Invalid or non-resolvable host address: " + getHost();
  }
}
