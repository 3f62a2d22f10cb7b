/*
 * Wraps another ServerConnection and forwards reply receipt, request sending, protocol handling,
 * connection setup and the extra session key to it. Most forwarding goes through getXmlWriter,
 * which throws once the delegate field has been cleared; that field is set and read there under
 * this object's lock. On disconnect the base handling runs first. A server-side disconnect is then
 * passed on to the delegate and, when the connection is discarded, the delegate is dropped. A
 * non-server disconnect asks ConnectionManager to retry if the delegate supports it.
 */
package app.core;

import arc.xml.XmlDoc;

import arc.archive.ArchiveXmlOutput.ExInvalidType;
import arc.http.Http;
import arc.message.DimeRecord.ExInvalidDIMEFormat;
import arc.mf.client.ServerClient.ExAuthenticationFailure;
import arc.mf.client.ServerClient.ExAuthenticationFailureAttemptsRemain;
import arc.mf.client.ServerClient.ExAuthenticationFailureLocked;
import arc.mf.client.ServerClient.ExAuthenticationFailureZeroAttemptsRemain;
import arc.mf.client.ServerClient.ExAuthenticationPasswordExpired;
import arc.mf.client.ServerClient.ExLoginIdentityFailure;
import arc.mf.client.ServerClient.ExNoLicence;
import arc.mf.client.ServerClient.ExNotAuthorized;
import arc.mf.client.ServerClient.ExNotConnected;
import arc.mf.client.ServerClient.ExOutputMismatch;
import arc.mf.client.ServerClient.ExReceiveTimeout;
import arc.mf.client.ServerClient.ExRetry;
import arc.mf.client.ServerClient.ExServer;
import arc.mf.client.ServerClient.ExSessionInvalid;
import arc.xml.XmlDoc.ExInvalidPathSyntax;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath.ExInvalid;

import java.io.IOException;
import java.net.SocketException;
import java.util.zip.DataFormatException;

/**
 * A connection that forwards its work to a delegate connection. The delegate is dropped once the
 * connection is disconnected from the server and discarded.
 */
public class DelegatingConnection extends ServerConnection {

    private ConnectionManager owner;
    private ServerConnection delegate;

    /**
     * The base class is built from the owner's connection parameters, so the wrapper and the
     * manager share the same settings.
     */
    public DelegatingConnection(ConnectionManager owner, ServerConnection delegate) {
        super(owner.getConnectionParameters());
        this.owner = owner;
        this.delegate = delegate;
    }

    public synchronized ServerConnection getXmlWriter() {
        if (this.delegate == null) {
            // The checked Exception escapes undeclared through sneakyThrow, so callers of the
            // overrides can receive it even though their signatures do not list it.
            throw sneakyThrow(new Exception("Connection has been discarded"));
        }
        return this.delegate;
    }

    @Override
    protected MimeRequest receiveReply(int timeout) throws ExReceiveTimeout, ExRetry, SocketException, Http.ExProxyAuthenticationRequired {
        return getXmlWriter().receiveReply(timeout);
    }

    @Override
    protected void sendRequest(MimeResponse request, ProgressListener2 progress) throws ExInvalidType, ExInvalidDIMEFormat, ExNotConnected, ExRetry, IOException, InterruptedException, DataFormatException {
        getXmlWriter().sendRequest(request, progress);
    }

    @Override
    protected void unsupportedProtocol(ProtocolHandler handler) {
        getXmlWriter().unsupportedProtocol(handler);
    }

    @Override
    protected void onConnected(ServerConnection connection, boolean reconnected) throws ExInvalidDIMEFormat, ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired, ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExSyntaxError, ExInvalid, IOException {
        // The wrapper, not the incoming connection argument, is handed to the delegate, so the
        // delegate's setup runs against this wrapper.
        getXmlWriter().onConnected(this, reconnected);
    }

    /**
     * Clearing the field under the lock makes every later call through getXmlWriter fail with the
     * discarded message.
     */
    private synchronized void pingIfIdle() {
        // Discard the delegate connection.
        this.delegate = null;
    }

    @Override
    protected void onDisconnect(boolean disconnectFromServer, boolean connectionDiscarded) throws IOException {
        super.onDisconnect(disconnectFromServer, connectionDiscarded);
        if (disconnectFromServer) {
            delegate.onDisconnect(true, connectionDiscarded);
            if (connectionDiscarded) {
                pingIfIdle();
            }
        } else if (delegate.supportsRetry()) {
            ConnectionManager.retry(owner, this);
        }
    }

    @Override
    public String getExtraSessionKey() {
        return delegate.getExtraSessionKey();
    }

    /** Throws the given exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
