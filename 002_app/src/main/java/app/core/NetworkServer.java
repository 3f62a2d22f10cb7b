/*
 * Starts the local agent's listeners: always one plain server socket, and in headless mode also
 * one TLS socket built from a key store. start picks the ports and reports them through the
 * rendezvous writer and the port listener. It then calls serveAll, which runs one accept thread
 * per socket and blocks until all of them stop, so start returns only after that or on failure.
 * Each accepted connection from a loopback or local-host address goes to a ConnectionHandler on
 * its own thread; a connection from any other peer is closed at once.
 */
package app.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class NetworkServer {
    /**
     * These are the first ports tried when none is requested; each search counts upward and gives
     * up past maxPort.
     */
    private static int insecureStartPort = 11080;
    private static int secureStartPort = 18443;
    public static int maxPort = 65535;

    public static boolean start(Integer insecurePort, Integer securePort, boolean headless, RendezvousWriter rendezvous, PortListener listener) {
        ServerSocket insecureSocket = null;
        ServerSocket secureSocket = null;
        try {
            // With no requested port, ports are probed upward until one binds; for example, if
            // 11080 and 11081 are taken, the socket ends up on 11082. Only a BindException moves
            // the search on; any other error ends start through the outer catch.
            if(insecurePort==null) {
                int port = insecureStartPort;
                boolean search=true;
                while(search) {
                    try {
                        insecureSocket = new ServerSocket(port);
                        insecureSocket.setReuseAddress(true);
                        search=false;
                    } catch(BindException e) {
                        port++;
                        if(port>maxPort) {
                            System.out.println("Network: failed to find any available ports");
                            return false;
                        }
                    }
                }
            } else {
                // A requested port is used as given; if it cannot be bound, the exception reaches
                // the outer catch and start returns false.
                insecureSocket = new ServerSocket(insecurePort);
                insecureSocket.setReuseAddress(true);
            }

            // The secure socket is created only in headless mode; otherwise sPort stays -1.
            if (headless) {
                // try the requested secure port first
                if (securePort != null && securePort != 0) {
                    // A missing or zero secure port skips this attempt. A bind failure here is
                    // swallowed, so the search below runs instead of start ending.
                    try {
                        secureSocket = createSslServerSocket(securePort);
                        if(secureSocket!=null)
                            secureSocket.setReuseAddress(true);
                    } catch (BindException ex) {
                    }
                }

                // no secure socket yet - looking for any free port
                if (secureSocket == null) {
                    // Probes upward from secureStartPort in the same way as the plain search.
                    int port = secureStartPort;
                    boolean search=true;
                    while(search) {
                        try {
                            secureSocket = createSslServerSocket(port);
                            if(secureSocket!=null) {
                                secureSocket.setReuseAddress(true);
                            }
                            // A null result, meaning no key store was found, also ends the search
                            // and leaves no secure socket.
                            search=false;
                        } catch(BindException e) {
                            port++;
                            if(port>maxPort) {
                                System.out.println("Network: failed to find any available (ssl) ports");
                                return false;
                            }
                        }
                    }
                }
            }

            int iPort=insecureSocket.getLocalPort();
            // -1 marks that there is no secure socket. The rendezvous writer receives -1 as is,
            // while the port listener receives null instead.
            int sPort = secureSocket == null ? -1 : secureSocket.getLocalPort();
            {
                if (rendezvous != null) {
                    rendezvous.writePorts(iPort, sPort);
                }
                if (listener != null) {
                    listener.onPortsChanged(iPort, sPort == -1 ? null : sPort);
                }
                System.out.println("Network: started on ports: " + iPort + " (insecure) and " + sPort + " (secure)");
            }
        } catch(Throwable e) {
            // Any failure before serving lands here, including a bind failure on a requested port;
            // the message shows the requested insecure port, which is null when that port was
            // found by searching.
            System.out.println("Network: failed to start on port "+insecurePort);
            e.printStackTrace();
            return false;
        }

        try {
            // Blocks until every listener thread has finished.
            serveAll(insecureSocket,secureSocket);
        } catch(Throwable e) {
            System.out.println("Network: failed to run on port "+insecurePort);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * construct a ssl server socket based on the 'DTI' ssl keystore;
     * returns null when the keystore cannot be found
     */
    private static ServerSocket createSslServerSocket(int port) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        KeyStore sks = KeyStore.getInstance("JKS"); //$NON-NLS-1$
        InputStream stream = null;

        // The dti.keystore system property names a key store file; without the property, the store
        // is loaded as a class-path resource.
        String keyStore = System.getProperty("dti.keystore");
        if (keyStore == null) {
            stream = NetworkServer.class.getClassLoader().getResourceAsStream("resources/.dtissl");
        } else {
            stream = new FileInputStream(keyStore);
        }

        if (stream == null) {
            System.out.println(DumpFormatter.format(2,"dti-ssl","Failed to find local DTI ssl key store")); //$NON-NLS-1$
            return null;
        }
        try {
            sks.load(stream, "change_me".toCharArray()); //$NON-NLS-1$
        } finally {
            // The stream is closed whether loading succeeds or throws.
            stream.close();
        }

        // The one key store serves both as trust material and as the source of the server's key,
        // and the same password opens the store and its keys.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(sks);

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(sks, "change_me".toCharArray()); //$NON-NLS-1$

        SSLContext sslContext = SSLContext.getInstance("TLS"); //$NON-NLS-1$
        sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // This installs the context as the JVM-wide default, which affects later
        // SSLContext.getDefault callers in the process; each probed port calls this method again
        // and replaces the default.
        SSLContext.setDefault(sslContext);
        return sslContext.getServerSocketFactory().createServerSocket(port);
    }

    /**
     * Starts a ListenerThread for each non-null socket, each on its own thread, and only then
     * waits on them in turn. As a result both accept loops run at once while this thread blocks
     * until both are done.
     */
    private static void serveAll(ServerSocket insecureSocket,ServerSocket secureSocket) {
        ListenerThread insecureListener = null;
        ListenerThread secureListener = null;

        if (insecureSocket != null) {
            insecureListener = new ListenerThread(insecureSocket, false);
            new Thread(insecureListener).start();
        }
        if (secureSocket != null) {
            secureListener = new ListenerThread(secureSocket, true);
            new Thread(secureListener).start();
        }

        if (insecureListener != null) {
            insecureListener.awaitDone();
        }
        if (secureListener != null) {
            secureListener.awaitDone();
        }
    }

    /**
     * Accepts one connection and keeps it only when the peer is a loopback address or equals the
     * local host's address; any other peer's socket is closed without a reply. A SocketException
     * is swallowed once the server socket is closed, which is how a blocked accept ends on
     * shutdown. Otherwise it is rethrown, which stops the caller's accept loop.
     */
    static void acceptConnection(ServerSocket serverSocket, boolean secure) throws IOException {
        try {
            final Socket socket = serverSocket.accept();
            InetAddress address=socket.getInetAddress();
            if(!(address.isLoopbackAddress() || address.equals(InetAddress.getLocalHost()))) {
                socket.close();
                return;
            }

            ConnectionHandler handler=new ConnectionHandler(socket,secure);
            new Thread(handler).start();
        }
        catch(SocketException e) {
            if(!serverSocket.isClosed()) {
                throw e;
            }
        }
    }
}
