/*
 * Describes a route to a remote server and builds the RemoteServer client for it. The constructor
 * resolves a default port and picks a plain or secure client from the protocol. It then redirects
 * the connection through an optional proxy, whose stored credentials come from ProxyStore, and
 * turns on connection pooling. openSession and its two other names hand out connections already
 * logged on with the route's context id; ping uses one and disconnects it afterwards.
 */
package app.core;

import arc.message.DimeRecord;
import arc.mf.client.RemoteServer;
import arc.mf.client.ServerClient;
import arc.network.HostAddress;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class ServerRoute {

    private String protocol;
    private HostPort target;
    private HostPort proxy;
    private long startTime;
    private RemoteServer server;
    private String contextId;
    private String cookie;

    /**
     * A port of -1 is resolved from the protocol, case-insensitively: "http" gives 80 and "https"
     * gives 443, and any other protocol throws AssertionError. The port is set on the caller's
     * HostPort object. For example, ("HTTPS", host with -1) becomes port 443 and a secure client.
     */
    public ServerRoute(String protocol, HostPort target, HostPort proxy, String contextId, String cookie) throws HostAddress.ExHostUnknown {
        if (target.getPort() == -1) {
            if (protocol.equalsIgnoreCase("http")) {
                target.setPort(80);
            } else if (protocol.equalsIgnoreCase("https")) {
                target.setPort(443);
            } else {
                throw new AssertionError("Cannot map undefined port number for protocol: " + protocol);
            }
        }

        this.protocol = protocol;
        this.target = target;
        this.proxy = proxy;
        this.startTime = Clock.now();
        this.contextId = contextId;
        this.cookie = cookie;
        // Only "https" gets a secure client. With an explicit port, any other protocol string
        // reaches the plain branch.
        if (protocol.equalsIgnoreCase("https")) {
            this.server = RemoteServer.createSecure(0, this.target.getHost(), this.target.getPort());
        } else {
            this.server = RemoteServer.create(0, this.target.getHost(), this.target.getPort());
        }

        // The client's address becomes the proxy's host and port while the target stays as given.
        // Credentials are looked up by the proxy HostPort, so both host and port must match the
        // stored key.
        if (this.proxy != null) {
            this.server.setAddress(this.proxy.getHost(), this.proxy.getPort());
            ProxyEntry entry = ProxyStore.getEntry(this.proxy);
            if (entry != null) {
                this.server.putSession(entry.getUsername(), entry.getPassword());
            }

            System.out.println("Route to " + this.target.getHost() + " [port=" + this.target.getPort() + "]  via proxy " + this.proxy.getHost() + " [" + this.proxy.getPort() + "]");
        }

        // The cookie value is passed to setDomain and also printed.
        if (this.cookie != null) {
            System.out.println("[" + this.target.getHost() + "] Will be provided cookie: " + this.cookie);
            this.server.setDomain(this.cookie);
        }

        this.server.setConnectionPooling(true);
    }

    public String getProtocol() {
        return this.protocol;
    }

    public String getHost() {
        return this.target.getHost();
    }

    /**
     * Resolves the target host on every call and throws UnknownHostException if the name cannot be
     * resolved.
     */
    public InetAddress getAddress() throws UnknownHostException {
        return InetAddress.getByName(this.getHost());
    }

    public int getPort() {
        return this.target.getPort();
    }

    public HostPort getProxy() {
        return this.proxy;
    }

    public String getProxyHost() {
        return this.proxy == null ? null : this.proxy.getHost();
    }

    /**
     * -1 stands for no proxy.
     */
    public int getProxyPort() {
        return this.proxy == null ? -1 : this.proxy.getPort();
    }

    public String getContextId() {
        return this.contextId;
    }

    public RemoteServer getServer() {
        return this.server;
    }

    /**
     * Uses the same putSession call that the constructor uses for proxy credentials.
     */
    public void setHeader(String name, String value) {
        this.server.putSession(name, value);
    }

    /**
     * The caller owns the returned connection and must disconnect it, as ping does.
     */
    public ServerConnection openSession() throws IOException {
        ServerConnection cxn = this.getServer().getConnection();
        cxn.logon(this.contextId);
        return cxn;
    }

    /** Another name for {@link #openSession()}. */
    public ServerConnection getConnection() throws IOException {
        return this.openSession();
    }

    /** Another name for {@link #openSession()}. */
    public ServerConnection getXmlWriter() throws IOException {
        return this.openSession();
    }

    /**
     * The connection is disconnected in the finally block, so a failed ping still releases it.
     */
    public void ping() throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
        ServerConnection cxn = this.openSession();

        try {
            cxn.ping(0L);
        } finally {
            cxn.disconnect();
        }

    }
}
