/*
 * Opens outgoing connections for the transport layer, either directly or through an HTTP proxy,
 * and either plain or over TLS, and wraps each socket in a SocketConnection. Both public connect
 * methods funnel into openSocket. A direct connection passes an address and no proxy; a proxied
 * connection passes a host name and the proxy's address. For TLS through a proxy, sendProxyConnect
 * first asks the proxy for a tunnel with a CONNECT request, and the TLS socket is then layered
 * over that same socket. The class keeps no per-connection state, so the shared INSTANCE can serve
 * every caller.
 */
package app.core;

import arc.network.transport.TransportLayer;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SocketTransport implements TransportLayer {
    public static final SocketTransport INSTANCE = new SocketTransport();

    /** The User-Agent the JDK's HTTP client sends (its field in sun.net.www is not visible on Java 17). */
    private static final String USER_AGENT = (System.getProperty("http.agent") == null ? "" : System.getProperty("http.agent") + " ")
            + "Java/" + System.getProperty("java.version");

    public SocketTransport() {
    }

    @Override
    public Connection connect(InetAddress address,int port,boolean secure,SSLContext sslContext) throws TransportLayer.ExConnect, IOException {
        return openSocket(address,null,port,null,-1,null,null,secure,sslContext);
    }

    @Override
    public Connection connectThroughProxy(String targetHost,
                                          int targetPort,
                                          InetAddress proxyHost,
                                          int proxyPort,
                                          String proxyUser,
                                          String proxyPassword,
                                          boolean secure,
                                          SSLContext sslContext) throws TransportLayer.ExConnect, IOException {
        return openSocket(null,targetHost,targetPort,proxyHost,proxyPort,proxyUser,proxyPassword,secure,sslContext);
    }

    private Connection openSocket(InetAddress address,
                                  String targetHost,
                                  int targetPort,
                                  InetAddress proxyHost,
                                  int proxyPort,
                                  String proxyUser,
                                  String proxyPassword,
                                  boolean secure,
                                  SSLContext sslContext) throws TransportLayer.ExConnect, IOException {
        // The proxied path is chosen by a non-null proxy host alone.
        boolean proxied = proxyHost != null;
        SSLSocket sslSocket = null;
        Socket socket = null;
        if (secure) {
            SSLSocketFactory factory = sslContext.getSocketFactory();
            if (proxied) {
                Socket proxySocket = new Socket(proxyHost, proxyPort);

                // If the CONNECT exchange throws, the proxy socket is closed before the exception
                // is rethrown. Rethrowing the caught Throwable compiles because the try block can
                // only throw IOException or unchecked errors.
                try {
                    this.sendProxyConnect(proxySocket, targetHost, targetPort, proxyUser, proxyPassword);
                } catch (Throwable e) {
                    proxySocket.close();
                    throw e;
                }
                // layer TLS over the tunnel opened through the proxy
                sslSocket = (SSLSocket)factory.createSocket(proxySocket, targetHost, targetPort, true);
            } else {
                // Direct TLS connects to the given address and target port.
                sslSocket = (SSLSocket)factory.createSocket(address, targetPort);
            }
            // Handshaking here makes certificate and protocol failures surface from connect
            // instead of on the first read or write.
            sslSocket.startHandshake();
            socket = sslSocket;
        } else {
            socket = new Socket();
            // Without TLS, a proxied socket connects to the proxy itself and no CONNECT request is
            // sent on this path.
            InetSocketAddress socketAddress = proxied ? new InetSocketAddress(proxyHost, proxyPort) : new InetSocketAddress(address, targetPort);

            try {
                socket.connect(socketAddress);
            } catch (ConnectException e) {
                // A refused connection is reported as ExConnect with the direct address, which is
                // null on the proxied path.
                throw new TransportLayer.ExConnect(address, targetPort, e);
            }
        }

        // Relative importance is set with connection time lowest, latency next and bandwidth
        // highest; keep-alive then probes idle connections.
        socket.setPerformancePreferences(0,1,2);
        socket.setReuseAddress(true);
        socket.setKeepAlive(true);
        // The target port is passed as the id, and on the proxied path the stored address is null.
        return new SocketConnection(socket,address,targetPort);
    }

    /**
     * Writes an HTTP/1.0 CONNECT request for targetHost:targetPort. Basic proxy credentials are
     * added only when a user name is given, and a missing password is treated as empty; for
     * example, user "u" with a null password sends the Base64 of "u:". The proxy's reply is then
     * read before the method returns, so TLS starts after it.
     */
    private void sendProxyConnect(Socket socket, String targetHost, int targetPort, String proxyUser, String proxyPassword) throws IOException {
        LineWriter writer = new LineWriter(socket.getOutputStream());
        String value=proxyUser==null||proxyUser.isEmpty()?null:Base64Codec.encode(proxyUser+":"+(proxyPassword==null?"":proxyPassword));
        String requestText="CONNECT "+targetHost+":"+targetPort+" HTTP/1.0\n";
        if(value!=null) {
            requestText+="Proxy-Authorization: Basic "+value+"\r\n";
        }
        requestText += "User-Agent: " + USER_AGENT + "\r\n";
        requestText += "\r\n";
        writer.write(requestText);
        writer.flushOutput();
        HttpMessageReader.readResponse(new LineReader(socket.getInputStream()));
    }
}
