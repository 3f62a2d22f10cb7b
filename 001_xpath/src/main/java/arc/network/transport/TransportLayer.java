package arc.network.transport;

import xpath.Connection;

import java.io.IOException;
import java.net.InetAddress;

import javax.net.ssl.SSLContext;

public interface TransportLayer
{
  public Connection connect(InetAddress hostAddr, int port, boolean block,
    SSLContext ssl)
    throws TransportLayer.ExConnect, IOException;
    
  public Connection connectWithCredentials(String localAddress, int localPort,
    InetAddress hostAddr, int port, String username, String password,
    boolean block, SSLContext ssl)
    throws TransportLayer.ExConnect, IOException;

	public static class ExConnect extends Throwable
	{
	  public ExConnect(InetAddress address, int port, Throwable cause)
	  {
	    super("Failed to connect to " + address + ", port " + port + ": " +
	      cause.getMessage(), cause);
	  }
	}
}
