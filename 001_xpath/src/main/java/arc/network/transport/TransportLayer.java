package arc.network.transport;

import app.core.Connection;

import java.io.IOException;
import java.net.InetAddress;

import javax.net.ssl.SSLContext;

public interface TransportLayer
{
  public Connection connect(InetAddress hostAddr, int port, boolean block,
    SSLContext ssl)
    throws TransportLayer.ExConnect, IOException;
    
  public default Connection connectWithCredentials(String localAddress, int localPort,
    InetAddress hostAddr, int port, String username, String password,
    boolean block, SSLContext ssl)
    throws TransportLayer.ExConnect, IOException {
    return connectThroughProxy(localAddress, localPort, hostAddr, port, username, password, block, ssl);
  }

  /**
   * Connects to the target host through the (HTTP CONNECT) proxy, logging on to the proxy with the user
   * and password when given; TLS over the tunnel when secure. (connectWithCredentials is the applet's name.)
   */
  public Connection connectThroughProxy(String targetHost, int targetPort,
    InetAddress proxyHost, int proxyPort, String proxyUser, String proxyPassword,
    boolean secure, SSLContext sslContext)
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
