/*
 * Sends service calls to a server over a transport that subclasses supply through sendRequest and
 * receiveReply, and turns each XML reply into a result element, typed exceptions and delivered
 * output streams. Every invoke overload fills in defaults and reaches the synchronized
 * six-argument invoke. That invoke may reroute ticketed inputs through service.execute, and
 * otherwise calls invokeInternal. invokeInternal pings when the session may be near its timeout,
 * builds the request in buildRequest, sends and receives in sendWithRetries, checks the reply in
 * processReply and hands output parts to the caller's handler in processOutputs. Session id,
 * credentials and timeout come from establishSession, unless a token source stands in for them.
 */
package app.core;

import arc.xml.XmlStringWriter;
import arc.archive.ArchiveXmlOutput;
import arc.exception.AbortedException;
import arc.http.Http;
import arc.message.DimeRecord;
import arc.mf.client.RemoteServer;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.GZIPInputStream;
import app.core.Clock;
import app.core.ListJoiner;
import arc.mf.client.util.ListUtil;

/**
 * Subclasses supply the transport. The protected hooks onConnected, onDisconnect, onInvoke,
 * getExtraSessionKey and supportsRetry have empty or fixed defaults here, so overriding them is
 * optional.
 */
public abstract class ServerConnection {

    /**
     * The client given here is used later to create duplicates, assign input tickets, list service
     * names for output protocols and handle resource outputs.
     */
    public ServerConnection(ServerClient client) {

        // While this stays null, the check in invoke rejects every call except listed logon
        // services, unless a token source is set.
        sessionId = null;

        this.client = client;
        this.monitor = null;

        pendingSends = 0;
    }

    /**
     * Reached from sendWithRetries after a send whenever a ProtocolHandler was passed down. It
     * throws through sneakyThrow, so the failure reaches the caller even though nothing is
     * declared.
     */
    protected void unsupportedProtocol(ProtocolHandler h) {
        throw sneakyThrow(new Exception("Connection does not handle overlaid network protocols"));
    }

    /**
     * The value is passed to receiveReply on every receive attempt. It is fixed at construction
     * and has no setter here.
     */
    public int getPacketLimit() {

        return packetLimit2;
    }

    /**
     * The monitor is handed to sendRequest and receives phase-2 progress while outputs are read in
     * processAttachment. Every connection made by duplicate gets the same monitor.
     */
    public void setMonitor(ProgressListener2 m) {

        monitor = m;
    }

    /**
     * A plain disconnect is always a forced one.
     */
    public void disconnect() throws IOException {

        disconnect(true);
    }


    /**
     * The writer is released before the subclass hook runs, so a later buildRequest on this object
     * lazily creates a new one. The hook is told that this is not a shutdown.
     */
    public void disconnect(boolean force) throws IOException {


        // Release the cached request writer.
        releaseXmlWriter();


        // Trigger the platform-specific disconnect.
        onDisconnect(force, false);
    }

    /**
     * Same order as disconnect, but the hook is told that force and shutdown are both true; this
     * is the only caller here that passes shutdown as true.
     */
    public void shutdown() throws IOException {

        // Release the cached request writer.
        releaseXmlWriter();

        // Trigger the platform-specific disconnect.
        onDisconnect(true, true);

    }

    /**
     * sendWithRetries reads this on each attempt to choose the disposition of the request part: 2
     * when connected, 1 otherwise.
     */
    public synchronized boolean isConnected() {

        return connected;
    }

    /**
     * With a source set, invoke no longer needs a session id, and duplicate copies the source
     * instead of logging on. buildRequest sends the source's name, label and description as the
     * token-type, token and app attributes.
     */
    public void setTokenSource(Describable source) {
        tokenSource = source;
    }

    /**
     * Milliseconds, or -1 until a logon reply has been read; keepSessionAlive sends no ping while
     * it is -1.
     */
    public int getSessionTimeout() {

        return sessionTimeout;
    }

    /**
     * A non-null id is adopted without contacting the server and with null credentials, so
     * connections duplicated from this one later copy no credentials.
     */
    public synchronized void logon(String session) {
        establishSession(session, null);
    }

    /**
     * Without a token source, the session id and a copy of the credentials are read together under
     * sessionLock, so a concurrent logon cannot hand out a mixed pair. With a token source no
     * session is needed, and the new connection just receives the same source and monitor.
     */
    public ServerConnection duplicate(boolean shareSession) throws ServerClient.ExNotConnected, IOException {
        // Check session id exists
        String session;
        Credentials cr;
        if (tokenSource == null) {
            synchronized (sessionLock) {
                // A connection that never logged on or adopted a session cannot be duplicated this
                // way.
                if (sessionId == null) {
                    throw new ServerClient.ExNotConnected();
                }

                // Either copy the session id or leave blank to log on again
                // with the copied credentials
                if (shareSession) {
                    // Sharing passes the id, so establishSession adopts it without a server call.
                    // Not sharing passes null, so a fresh system.logon is sent with the copied
                    // credentials.
                    session = sessionId;
                } else {
                    session = null;
                }

                // Copy of the client's credentials
                cr = credentials == null ? null : new Credentials(credentials);
            }
            // The lock has already been released here, so the logon round trip below runs without
            // holding sessionLock.
            ServerConnection conn = client.getConnection();
            // Connect the connection, using the active session or
            // connecting a new one ...
            try {
                conn.establishSession(session, cr);
            } catch (Throwable t) {
                // A copy that failed to set up is disconnected before the error is rethrown, so
                // the caller never receives a half-established connection.
                conn.disconnect();
                throw t;
            }
            conn.setMonitor(monitor);
            return conn;
        } else {
            ServerConnection conn = client
                    .getConnection();
            conn.setTokenSource(tokenSource);
            conn.setMonitor(monitor);
            return conn;
        }
    }

    /**
     * Like every overload down to the six-argument one, this only fills the missing endpoint,
     * input, handler or options with null. All checks and network work happen in the synchronized
     * invoke below.
     */
    public XmlDoc.Element invoke(String service, String args)
            throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
            ExSyntaxError, XPath.ExInvalid, IOException {

        return invoke(service, args, (Attachment) null, (ContentStreamHandler) null);
    }

    public XmlDoc.Element invoke(ServerEndpoint e, String service, String args)
            throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
            ExSyntaxError, XPath.ExInvalid, IOException {

        return invoke(e, service, args, (Attachment) null, (ContentStreamHandler) null);
    }

    public XmlDoc.Element invoke(String service, String args, Attachment input,
            ContentStreamHandler output)
            throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
            ExSyntaxError, XPath.ExInvalid, IOException {

        return invoke(null, service, args, input, output);
    }

    /**
     * Adds null client options; the next overload still turns the single input into a list.
     */
    public XmlDoc.Element invoke(ServerEndpoint e, String service, String args,
            Attachment input, ContentStreamHandler output)
            throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
            ExSyntaxError, XPath.ExInvalid, IOException {

        return invoke(e, service, args, input, output, null);
    }

    public XmlDoc.Element invoke(ServerEndpoint e, String service, String args,
            Attachment input, ContentStreamHandler output, ClientOptions opts)
            throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
            ExSyntaxError, XPath.ExInvalid, IOException {

        List<Attachment> atts;
        // A missing input becomes a null list rather than an empty one. Both make
        // invokeInputTickets return at once and make buildRequest write no attachment descriptors.
        if (input == null) {
            atts = null;
        } else {
            // A single input becomes a one-element list, so ticketing, descriptors and resend
            // handling treat it like any multi-input call.
            atts = new ArrayList<Attachment>(1);
            atts.add(input);
        }
        return invoke(e, service, args, atts, output, opts);
    }

    /**
     * List form without an endpoint. A null or empty list skips the ticket path.
     */
    public XmlDoc.Element invoke(String service, String args, List<Attachment> inputs,
            ContentStreamHandler acceptor)
            throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
            ExSyntaxError, XPath.ExInvalid, IOException {

        return invoke(null, service, args, inputs, acceptor);
    }

    public XmlDoc.Element invoke(ServerEndpoint e, String service, String args,
            List<Attachment> inputs, ContentStreamHandler acceptor)
            throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
            ExSyntaxError, XPath.ExInvalid, IOException {

        return invoke(e, service, args, inputs, acceptor, null);

    }

    /**
     * Being synchronized, calls on one connection run one at a time. The nested calls made on the
     * same thread by keepSessionAlive and invokeInputTickets re-enter the monitor. A non-null
     * result from the ticket path is returned as it is; only a null sends the call directly.
     */
    public synchronized  XmlDoc.Element invoke(final ServerEndpoint e, final String service, final String args,
            final List<Attachment> attachments, final ContentStreamHandler processor, final ClientOptions options)
            throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
            ExSyntaxError, XPath.ExInvalid, IOException {

        // Services listed by ServerClient.getLogonServices pass without a session id or token
        // source. Any other service fails here before anything is built or sent.
        if (sessionId == null && tokenSource == null
                && !ServerClient.getLogonServices().contains(service)) {
            throw new ServerClient.ExNotConnected();
        }

        // Inputs that have been assigned tickets are executed through
        // 'service.execute'.
        XmlDoc.Element res = invokeInputTickets(e, service, args, attachments,
                processor, options);
        if (res != null) {
            return res;
        }

        return invokeInternal(e, service, args, attachments, null, processor,
                options);
    }

    /**
     * Unlike the public invoke, this does no session check and no ticket routing. That lets
     * invokeInputTickets send service.execute through it without passing back into ticketing.
     */
    private synchronized XmlDoc.Element invokeInternal(final ServerEndpoint e, final String service,
            final String args, final List<Attachment> attachments, final ProtocolHandler h,
            final ContentStreamHandler processor, final ClientOptions options)
            throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
            ExSyntaxError, XPath.ExInvalid, IOException {

        // Start compiling inputs & outputs
        XmlStringWriter xw = XmlWriterPool.acquire();

        // The pooled writer holds only the args element. The finally below returns it to the pool
        // whether the call succeeds, fails or has its error remapped.
        try {
            // A logon skips the keep-alive check, so sending system.logon never first triggers a
            // server.ping.
            boolean isLogon = ListJoiner.isEqual(service, "system.logon");

            if (!isLogon) {

                // Check the connection is still ok ...
                keepSessionAlive();

            }

            // The caller's args text is placed inside one args element, and that string is what
            // buildRequest later appends to the service element.
            xw.openElement("args");
            xw.appendXml(args);
            xw.closeElement();

            // Construct output specifier
            int dmin = 0;
            // Without an output handler, both limits stay 0 and no output-protocol names are
            // listed. data-out-min and data-out-max then go out as 0, and any packet that does
            // arrive ends in ExOutputMismatch.
            int dmax = 0;
            List<String> sns = null;
            if (processor != null) {
                dmin = processor.getMinOutputs();
                dmax = processor.getMaxOutputs();
                // Service names are fetched only when outputs can be handled; buildRequest writes
                // each one as an output-protocol element.
                sns = client.getServiceNames();
            }
            // onInvoke runs only with debugging enabled. It gets the request text, the attachment
            // count (0 for none) and the output limits.
            if (ServerClient.isDebugEnabled()) {
                int ca = attachments == null ? 0 : attachments.size();
                onInvoke(service, xw.toXml(), ca, dmin, dmax);
            }

            // Actually do the invocation:
            CallContext pol = options == null ? null : options
                    .getPolicy();
            // With null options there is no call context, no task listener, a queue size of 0 and
            // no progress filter. sendWithRetries then registers nothing, creates no status
            // monitor and sends no progress updates.
            TaskListener l = options == null ? null : options.getListener();
            int qs = options == null ? 0 : options.getQueueSize();
            ProgressListener opt = options == null ? null : options.getFilter();

            // Resend until reply is positively received and successfully processed
            ReplyHolder rh = sendWithRetries(e, service, xw.toXml(),
                    attachments, h, dmin, dmax, opt, pol, l, qs, sns);

            // At this point the reply has been checked and its result element and descriptors
            // extracted, but the output packets still sit unread in the reply stream.
            try {
                processOutputs(service, rh.reply, rh.attachments, rh.result,
                        processor, dmin, dmax);
            } catch (Throwable t) {
                try {
                    // If output handling fails, the reply stream is closed. An error from the
                    // close itself is dropped, so the caller sees the original failure.
                    rh.reply.close();
                } catch (Throwable t2) {
                }
                throw t;
            }
            // Handlers may have added nested service-response replies to this element in
            // processAttachments.
            return rh.result;
        } catch (ServerClient.ExServer os) {
            // Server errors are translated by class name. Most compare error() ignoring case, a
            // few use matchesMethod, and an unrecognised one is rethrown unchanged. For example,
            // Session$ExSessionInvalid becomes ServerClient.ExSessionInvalid.
            if (os.error().equalsIgnoreCase(
                    "arc.mf.server.Session$ExSessionInvalid")) {
                throw new ServerClient.ExSessionInvalid();
            } else if (os.error().equalsIgnoreCase(
                    "arc.mf.authentication.Authentication$ExFailure")) {
                throw new ServerClient.ExAuthenticationFailure();
            } else if (os.error().equalsIgnoreCase(
                    "arc.mf.authentication.Authentication$ExPasswordExpired")) {
                throw new ServerClient.ExAuthenticationPasswordExpired();
            } else if (os.error().equalsIgnoreCase(
                            "arc.mf.authentication.Authentication$ExFailureLocked")) {
                            throw new ServerClient.ExAuthenticationFailureLocked();
            } else if (os
                    .error()
                    .equalsIgnoreCase(
                            "arc.mf.authentication.Authentication$ExFailureAttemptsRemain")) {
                // The count is read from the message text. When it cannot be found, the error
                // falls back to a plain authentication failure.
                int attempts = extractAttemptsRemaining(os);
                if (attempts > -1) {
                    throw new ServerClient.ExAuthenticationFailureAttemptsRemain(attempts);
                }
                throw new ServerClient.ExAuthenticationFailure();
            } else if (os
                    .matchesMethod("arc.mf.authentication.Authentication$ExZeroFailureAttemptsRemain")) {
                throw new ServerClient.ExAuthenticationFailureZeroAttemptsRemain();
            } else if (os.matchesMethod("arc.exception.ExNotAuthorized")) {
                throw new ServerClient.ExNotAuthorized(os.getMethod());
            } else if (os
                    .matchesMethod("arc.mf.server.Actor$ExNotAuthorized")) {
                throw new ServerClient.ExNotAuthorized(os.getMethod());
            } else if (os.error().equalsIgnoreCase(
                    "arc.mf.licence.Licence$ExNoLicence")) {
                throw new ServerClient.ExNoLicence(os.getMessage());
            } else if (os.error().equalsIgnoreCase(
                    "arc.utils.Task$ExAborted")) {
                // ExAborted is thrown through sneakyThrow because it is not in this method's
                // throws list.
                throw sneakyThrow(new ServerClient.ExAborted(os.getMessage()));
            } else if (os.error().equalsIgnoreCase(
                    "arc.mf.authentication.Authentication$ExLoginIdentityFailure")) {
                throw new ServerClient.ExLoginIdentityFailure();
            } else {
                throw os;
            }
        } finally {
            XmlWriterPool.release(xw);
        }
    }

    /**
     * Returns the digits inside the brackets after "remaining ", or -1 when the message lacks that
     * shape. The pattern needs exactly one character after the closing bracket: "3 attempts
     * remaining [3]." yields 3, while text ending right at "[3]" yields -1.
     */
    private int extractAttemptsRemaining(ServerClient.ExServer se) {
        String msg = se.getMessage();

        // Parse the number of remaining attempts from the server message
        final Pattern p = Pattern
                .compile("^.*remaining \\[(\\d{1,})\\].$");
        Matcher m = p.matcher(msg);
        if (m.find()) {
            return Integer.parseInt(m.group(1));
        }
        return -1;
    }

    /**
     * Returns null when there is nothing to ticket, which tells invoke to send the call normally.
     * Otherwise the whole call is wrapped in a service.execute request, and only the nested
     * response is returned.
     */
    private XmlDoc.Element invokeInputTickets(final ServerEndpoint e,
            final String service, final String args,
            final List<Attachment> inputs, final ContentStreamHandler processor,
            final ClientOptions options) throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
            ExSyntaxError, XPath.ExInvalid, IOException {

        if (ListUtil.isNullOrEmpty(inputs)) {
            return null;
        }
        // The client decides which inputs receive tickets. A null or empty answer means the call
        // goes out unchanged, with its inputs as attachments.
        List<InputTicket> tickets = client.assignTickets(this, inputs);
        if (ListUtil.isNullOrEmpty(tickets)) {
            return null;
        }

        XmlStringWriter xw = XmlWriterPool.acquire();
        try {
            // The original service name and its args go into a service element. Each ticket then
            // adds an input-ticket element whose value is the ticket size and whose csum attribute
            // comes from the ticket checksum when it has one.
            xw.addElement("service", new String[] { "name", service });
            if (args != null) {
                xw.appendXml(args);
            }
            xw.closeElement();

            // Inputs with a zero-size ticket are sent as attachments
            List<Attachment> cv = null;
            // Tickets are paired with inputs by position: ticket i goes with inputs.get(i). Inputs
            // whose ticket has size 0 are still sent as attachments. For inputs a, b, c with
            // ticket sizes 0, 500, 0, cv becomes a, c and three input-ticket elements with values
            // 0, 500 and 0 are written; cv stays null when no ticket has size 0.
            int i = 0;
            for (InputTicket t : tickets) {
                if (t.getSize() == 0) {
                    if (cv == null) {
                        cv = new ArrayList<Attachment>(inputs.size());
                    }
                    cv.add(inputs.get(i));
                }
                xw.addElement(
                        "input-ticket",
                        new String[] { "csum",
                                t.hasChecksum() ? t.getChecksum().toString()
                                        : null }, t.getSize());
                i++;
            }

            // invokeInternal is called directly, so service.execute is not itself ticketed. Its
            // result is never null, because processReply rejects a reply that has no result
            // element.
            XmlDoc.Element res = invokeInternal(e, "service.execute", xw.toXml(), cv,
                    null, processor, options);

            // The wrapped service's own reply sits under reply/response in the service.execute
            // result. That element, not the outer result, is what the caller receives.
            return res.getChild("reply/response");
        } finally {
            XmlWriterPool.release(xw);
        }

    }

    /**
     * Sends server.ping before a call when the gap since the previous call comes close to the
     * session timeout. lastPingTime moves on every call, so the gap measured is the idle time
     * between consecutive calls, not the time since the last ping.
     */
    private void keepSessionAlive()
            throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
            ExSyntaxError, XPath.ExInvalid, IOException {

        // A one minute contingency is used to ensure that the process does not
        // exceed the session timeout before the next command is dispatched.
        int threshold = getSessionTimeout();
        // -1 means no logon reply has set a timeout on this object, as with an adopted session or
        // a token source, so nothing is pinged.
        if (threshold == -1) {
            return;
        }
        // Example: a timeout of 600000 ms gives a threshold of 540000 ms. A timeout of 30000 ms
        // would go negative and is raised to 1000 ms, so any idle gap of a second or more then
        // causes a ping.
        threshold -= 60000;
        if (threshold < 0) {
            threshold = 1000;
        }
        long now = Clock.now();

        // The first call with no recorded time only records it.
        if (lastPingTime == -1) {
            lastPingTime = now;
        } else {

            if ((now - lastPingTime) >= threshold) {
                // The nested ping reaches keepSessionAlive again and sees a gap of about zero, so
                // each check sends at most one ping.
                lastPingTime = now; // Must set this to prevent recursion
                invoke("server.ping", null, (Attachment) null, (ContentStreamHandler) null);
            } else {
                // A call inside the threshold still moves the mark forward, so steady traffic
                // never pings.
                lastPingTime = now;
            }

        }
    }

    /**
     * A positive size adds one attachment named "data" that streams sz bytes from
     * ConstantByteInputStream; 0 or a negative size sends no attachment. reconnectOnTimeout uses
     * ping(0) as a reachability check.
     */
    public XmlDoc.Element ping(long sz) throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
            ExSyntaxError, XPath.ExInvalid, IOException {

        Attachment in = null;

        if (sz > 0) {
            ConstantByteInputStream mis = new ConstantByteInputStream(sz);
            in = new Attachment("data", mis, null);
        }

        return invoke("server.ping", null, in, null);
    }

    /**
     * When non-null, this text is appended to the domain:user key used to look up and store
     * sessions in the shared session map, which keeps separate cached sessions for the same user.
     */
    protected String getExtraSessionKey() {

        return null;
    }

    /**
     * Called last in establishSession, after the session id is set. duplicate is true when an
     * existing id was adopted without a logon.
     */
    protected void onConnected(ServerConnection conn, boolean duplicate)
            throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
            ExSyntaxError, XPath.ExInvalid, IOException {

    }

    /**
     * Receives the assembled request with its attachment parts. Throwing ServerClient.ExRetry
     * leads to a resend if every input can be reset, and an AbortedException disconnects and ends
     * the call. Any other failure is held while a reply is still awaited.
     */
    protected abstract void sendRequest(MimeResponse response, ProgressListener2 monitor)
            throws ArchiveXmlOutput.ExInvalidType,
            DimeRecord.ExInvalidDIMEFormat, ServerClient.ExNotConnected,
            ServerClient.ExRetry, IOException, InterruptedException,
            DataFormatException;

    /**
     * An ExReceiveTimeout is retried in a loop unless reconnectOnTimeout reports the server
     * reachable. An ExRetry thrown here leads to a resend only when the preceding send succeeded.
     */
    protected abstract MimeRequest receiveReply(int packetLimit)
            throws ServerClient.ExReceiveTimeout, ServerClient.ExRetry, SocketException, Http.ExProxyAuthenticationRequired;

    /**
     * Subclasses may override the answer; this base class reports true.
     */
    protected boolean supportsRetry() {

        return true;
    }

    /**
     * Called by disconnect with shutdown false and by shutdown with both flags true. The default
     * does nothing.
     */
    protected void onDisconnect(boolean force, boolean shutdown)
            throws IOException {

    }

    /**
     * Called only when ServerClient debugging is enabled.
     */
    protected void onInvoke(String service, String request, int dataIn,
            int dataOutMin, int dataOutMax) {

    }

    /**
     * On the logon path the credentials must be non-null, since their fields are read without
     * checks. A given session id is adopted with no server call. Any failure, checked or not,
     * leaves through sneakyThrow, which is why nothing is declared.
     */
    private synchronized String establishSession(String session,
            Credentials credentials) {

        try {
            // Either use a previously established session, or make a new one.
            String key = null;
            boolean duplicate = false;
            if (session == null) {
                // If possible, re-use previously established session with these
                // credentials.
                if (ServerClient.isSessionMapAvailable()) {
                    // The key is domain:user, plus :extra when getExtraSessionKey answers. A
                    // session found under it is not adopted directly; it is sent as sid with the
                    // logon below.
                    key = credentials.getDomain() + ":" + credentials.getUser();
                    String extra = getExtraSessionKey();
                    if (extra != null) {
                        key += ":" + extra;
                    }
                    session = ServerClient.getSession(key);
                }

                // Construct arguments and login ...
                XmlStringWriter xw = XmlWriterPool.acquire();
                try {

                    // When a default factory is set, it can add its own elements to the logon
                    // arguments ahead of the fields below.
                    if (ServerClient.getDefaultFactory() != null) {
                        ServerClient.getDefaultFactory().decorate(xw);
                    }

                    if (credentials.getApp() != null) {
                        xw.addElement("app", credentials.getApp());
                    }
                    xw.addElement("host", client.getName());

                    // Exactly one authentication form is written, in this order of preference: a
                    // non-empty token, then a login identity, then domain, user and password.
                    if (ListJoiner.isNotEmpty(credentials.getToken())) {
                        xw.addElement("token", credentials.getToken());
                    } else if (credentials.getLoginIdentity() != null) {

                        AbstractWritable lid = credentials.getLoginIdentity();
                        xw.openElement("login-identity");
                        lid.writeTo(xw);
                        xw.closeElement();
                        // With a login identity, the domain is sent only once the identity reports
                        // that it is ready.
                        if (lid.isReady()) {
                            xw.addElement("domain", credentials.getDomain());
                        }
                    } else {// Plain-old authentication
                        xw.addElement("domain", credentials.getDomain());
                        xw.addElement("user", credentials.getUser());
                        xw.addElement("password", credentials.getPassword());
                    }

                    if (session != null) {
                        xw.addElement("sid", session);
                    }

                    // While no session id or token source is set, this nested invoke gets past the
                    // check in invoke only if system.logon is among ServerClient.getLogonServices.
                    // invokeInternal then skips the keep-alive for it.
                    XmlDoc.Element result = invoke("system.logon", xw.toXml(), (Attachment) null,
                            (ContentStreamHandler) null);

                    // Session fields and credentials are replaced together under sessionLock, so
                    // duplicate reads either the old pair or the new one.
                    synchronized (sessionLock) {
                        try {

                            sessionId = result.getString("session");
                            sessionNumber = result.getLong("session/@id");
                            // The timeout attribute is multiplied by 1000 into milliseconds: an
                            // attribute of 1800 gives 1800000 ms. When the attribute is absent,
                            // 600000 is used, giving 600000000 ms.
                            sessionTimeout = result.getInt("session/@timeout",
                                    600000) * 1000;
                            this.credentials = credentials;
                        } catch (Throwable t) {
                            // Any failure reading these fields is reported as a protocol error
                            // that carries the underlying message.
                            throw new Exception(
                                    "Protocol error: The server is not sending the right type of reply XML: Error: "
                                            + t.getMessage());
                        }
                    }

                    // The keep-alive clock starts at logon, so the first later call measures its
                    // gap from here.
                    lastPingTime = Clock.now();
                    if (key != null) {
                        // key is set only when the session map was available. The new id is then
                        // stored under the same key that was used for the lookup.
                        ServerClient.putSession2(key, sessionId);
                    }
                } finally {
                    XmlWriterPool.release(xw);
                }
            } else {
                // Adopting an id sets no timeout, session number or ping time. keepSessionAlive
                // stays inactive unless an earlier logon on this object set a timeout.
                duplicate = true;
                synchronized (sessionLock) {
                    sessionId = session;
                    this.credentials = credentials;
                }
            }

            // Allow the platform-specific implementation to carry out other
            // initialization.
            onConnected(this, duplicate);

            // Returns the id now held by this connection, whether logged on or adopted.
            return sessionId;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The three token getters feed buildRequest. Each returns null without a token source, which
     * leaves the matching attribute null.
     */
    private String getTokenType() {

        if (tokenSource != null) {
            return tokenSource.getName();
        }
        return null;
    }

    private String getToken() {

        if (tokenSource != null) {
            return tokenSource.getLabel();
        }
        return null;
    }

    private String getAppName() {
        if (tokenSource != null) {
            return tokenSource.getDescription();
        }
        return null;
    }

    /**
     * Created on first use and reused by every buildRequest on this connection. Unlike the pooled
     * writers, it survives between calls until disconnect, shutdown or finalize releases it.
     */
    private XmlStringWriter getXmlWriter() {

        if (xmlWriter == null) {
            xmlWriter = new XmlStringWriter();
        }

        return xmlWriter;
    }

    private void releaseXmlWriter() {

        if (xmlWriter != null) {
            xmlWriter.release();
            xmlWriter = null;
        }
    }

    /**
     * Releases the cached writer if the object is collected without a disconnect.
     */
    @Override
    public void finalize() {

        releaseXmlWriter();
    }

    /**
     * Produces the full request text for one call. It holds output-protocol names, a service
     * element with session, token, sequence and output-limit attributes plus the args XML, and one
     * attachment descriptor per input. Descriptors follow input order, the same order in which
     * sendWithRetries adds the parts. It runs only inside the synchronized invoke chain, which
     * keeps the shared writer to one call at a time.
     */
    protected String buildRequest(ServerEndpoint e, int sgen, long id,
            String service, String xml, List<Attachment> inputs, int dataOutMin,
            int dataOutMax, List<String> serverNames) {

        try {
            XmlStringWriter xw = getXmlWriter();

            // reset clears whatever the previous request left in the shared writer.
            xw.reset();
            if (XmlDoc.usesVersion11()) {
                xw.setVersion("1.1");
            }

            xw.openElement("request");

            if (serverNames != null) {
                for (String nme : serverNames) {
                    xw.addElement("output-protocol", nme);
                }
            }

            String tokenType = getTokenType();
            String token = getToken();
            String app = getAppName();

            // A null endpoint or mode 1 gives the plain form, the only one carrying sgen. Any
            // other mode with a name gives a target attribute. Any other mode without a name gives
            // emode: distributed-first for mode 2, distributed-all otherwise (for example mode 3).
            if (e != null && e.getMode() != 1) {
                if (e.getName() == null) {
                    String emode;
                    if (e.getMode() == 2) {
                        emode = "distributed-first";
                    } else {
                        emode = "distributed-all";
                    }

                    xw.addElement(
                            "service",
                            new String[] { "emode", emode, "name", service,
                                    "session", sessionId, "token-type",
                                    tokenType, "token", token, "app", app,
                                    "seq", String.valueOf(id),
                                    "data-out-min", String.valueOf(dataOutMin),
                                    "data-out-max", String.valueOf(dataOutMax) });
                } else {
                    xw.addElement(
                            "service",
                            new String[] { "target",
                                    e.getName(), "name", service, "session",
                                    sessionId, "token-type", tokenType, "token",
                                    token, "app", app, "seq",
                                    String.valueOf(id), "data-out-min",
                                    String.valueOf(dataOutMin), "data-out-max",
                                    String.valueOf(dataOutMax) });
                }
            } else {
                xw.addElement("service", new String[] { "name", service, "session",
                        sessionId, "token-type", tokenType, "token", token,
                        "app", app, "sgen", String.valueOf(sgen), "seq",
                        String.valueOf(id), "data-out-min",
                        String.valueOf(dataOutMin), "data-out-max",
                        String.valueOf(dataOutMax) });
            }
            // The args element from invokeInternal, or the service.execute arguments, is appended
            // as received.
            xw.appendXml(xml, false);
            if (inputs != null) {
                for (int i = 0; i < inputs.size(); i++) {
                    Attachment in = inputs.get(i);
                    // A plain attachment whose stream is gone cannot be sent, so the request is
                    // refused before any part is assembled. Stream attachments are exempt from
                    // this check.
                    if (!((in instanceof StreamAttachment)) && in.getStream() == null) {
                        throw new Exception(
                                "Input closed before send/resend to server - try again.");
                    }

                    // Each descriptor gives the size and, when known, the checksum and source.
                    xw.openElement("attachment");
                    xw.addElement("size", in.getSize());
                    if (in.getChecksum() != null) {
                        xw.addElement("csum", in.getChecksum());
                    }
                    if (in.getSource() != null) {
                        xw.addElement("source", in.getSource());
                    }
                    xw.closeElement();
                }
            }
            xw.closeElement();

            String xml2 = xw.toXml();
            // Registered listeners see the exact request text before it is sent.
            if (outputListeners != null) {
                for (MessageListener l : outputListeners) {
                    l.onSend(xml2);
                }
            }

            return xml2;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Sends one call and returns its checked reply. The request text is built once and reused, up
     * to two attempts are made, and only ServerClient.ExRetry leads to another attempt. Inputs are
     * released after the attempts. The call context is unregistered and the status monitor marked
     * done, whether the call succeeds or fails.
     */
    private ReplyHolder sendWithRetries(ServerEndpoint e, String service, String xml,
            List<Attachment> inputs, ProtocolHandler protocol, int dataOutMin,
            int dataOutMax, ProgressListener monitor, CallContext callContext,
            TaskListener taskListener, int queueSize, List<String> serverNames) {

        try {
            // sgen and id go into the request, to the progress filter and to the status monitor.
            final int sgen = ServerClient.getLogLevel();

            final long id = ServerClient.nextId();

            Handle h = null;
            // With a call context, the call is first registered under a handle. If the handle is
            // already done at that point, the call is aborted before anything is sent.
            if (callContext != null) {
                h = new Handle(this, id);
                callContext.register(h);

                if (h.isDone()) {
                    throw new ServerClient.ExAborted();
                }
            }

            StatusMonitor async = null;

            // A task listener gets a StatusMonitor for this call id and queue size. It is
            // cancelled before each send and marked done at the end.
            if (taskListener != null) {
                async = new StatusMonitor(this, sgen, id, queueSize, taskListener);
            }

            // retry counts attempts started, and sendAttempts counts sends that returned normally.
            // Both feed the message chosen in checkSendResult.
            int retry = 0, sendAttempts = 0;

            ServerClient.ExRetry retryExc = null;

            try {
                String packet = buildRequest(e, sgen, id, service, xml, inputs, dataOutMin,
                        dataOutMax, serverNames);
                ReplyHolder l = null;

                try {
                    // Resend until reply is positively received and successfully
                    // processed
                    int triesLeft = 2;
                    // Example: the first send works but receiveReply throws ExRetry. With no send
                    // failure it is rethrown, the inputs are reset and triesLeft drops to 1. A
                    // second attempt that succeeds sets triesLeft to 0, and processReply gets
                    // retry 2 and sendAttempts 2. After two ExRetry answers the loop ends without
                    // a reply.
                    while (triesLeft > 0) {
                        retry++;

                        try {
                            // A new MimeResponse and packet stream are built for each attempt, so
                            // every attempt starts from unread streams.
                            ResponseStream packetStream = new ResponseStream(packet, "UTF-8");
                            MimeResponse response = new MimeResponse();

                            int disposition = isConnected() ? 2 : 1;
                            response.addPart(new MimePart(1, "text/xml",
                                    packetStream, disposition));
                            // Stream attachments are sent as sized binary packets; other inputs go
                            // as parts built directly from their stream.
                            if (inputs != null) {
                                for (int i = 0; i < inputs.size(); i++) {
                                    Attachment in = inputs.get(i);
                                    if ((in instanceof StreamAttachment)) {
                                        response.addPart(new BinaryPacket(
                                                1, in.getName(), in
                                                        .getSize(),
                                                new AttachmentSource(
                                                        (StreamAttachment) in)));
                                    } else {
                                        response.addPart(new MimePart(
                                                1, in.getName(), in
                                                        .getStream(), 1));
                                    }
                                }
                            }

                            response.finish();

                            Throwable t = null;
                            try {
                                if (async != null) {
                                    async.cancel();
                                }

                                if (monitor != null) {
                                    monitor.update(sgen, id);
                                }

                                // Set the thread context for the calling thread while
                                // sending, and revert afterwards.
                                CallContext oCtx = null;
                                if (callContext != null) {
                                    // The call context is current only while sendRequest runs, and
                                    // the previous context is restored even when sending fails.
                                    oCtx = ThreadContext.swap(callContext);
                                }
                                try {
                                    sendRequest(response, this.monitor);
                                    // Counted only when sendRequest returns, so a failed or
                                    // retried send is not counted.
                                    sendAttempts++;
                                } finally {
                                    if (callContext != null) {
                                        ThreadContext.swap(oCtx);
                                    }
                                }
                            } catch (ServerClient.ExRetry rr) {
                                // A retry request from the sender skips the receive step and goes
                                // straight to the resend handling below.
                                throw rr;
                            } catch (final AbortedException ae) {
                                // An abort disconnects the connection and ends the call without
                                // trying to read a reply.
                                disconnect();
                                throw ae;
                            } catch (final Throwable t2) {
                                // Keep the send failure; it is reported if no
                                // reply can be received.
                                t = t2;
                            }

                            if (protocol != null) {
                                // Any handler passed down fails here, after the send and before
                                // the reply is read.
                                unsupportedProtocol(protocol);
                            }

                            try {
                                // The holder exists before receiving. After two retry attempts,
                                // processReply therefore gets a holder whose reply is null.
                                l = new ReplyHolder();
                                boolean receiveFinished = false;
                                while (!receiveFinished) {
                                    try {
                                        l.reply = receiveReply(getPacketLimit());
                                        receiveFinished = true;
                                    } catch (ServerClient.ExReceiveTimeout st) {
                                        // A receive timeout ends in ExIO when a shared-session
                                        // duplicate of this connection answers a ping; otherwise
                                        // receiving is tried again.
                                        if (reconnectOnTimeout()) {
                                            throw new ServerClient.ExIO(st);
                                        }
                                    }
                                }
                            } catch (ServerClient.ExRetry rr) {
                                // When the send had already failed, that failure is thrown
                                // instead, so a later retry or receive error does not hide it.
                                if (t == null) {
                                    throw rr;
                                }
                                throw t;
                            } catch (final Throwable t2) {
                                if (t == null) {
                                    throw t2;
                                }
                                throw t;
                            }

                            // A reply that arrived after a failed send still counts as a failure.
                            if (t != null) {
                                throw t;
                            }

                            // Success - pass the reply along
                            triesLeft = 0;
                        } catch (ServerClient.ExRetry rr) {

                            // Reposition the inputs for a resend; give up if any
                            // of them cannot be sent again.
                            if (inputs != null) {
                                // Every input is reset for the resend. If any input is single-use,
                                // the retry error is thrown instead, after that input's reset.
                                for (int i = 0; i < inputs.size(); i++) {
                                    Attachment in = inputs.get(i);
                                    in.reset();
                                    if (in.isSingleUse()) {
                                        throw rr;
                                    }
                                }
                            }

                            // The last retry error is kept as the cause reported by
                            // checkSendResult if the attempts run out.
                            retryExc = rr;
                            triesLeft--;
                        }
                    }
                } finally {
                    // Done with our inputs.
                    if (inputs != null) {
                        // Inputs are released once per call, on success or failure.
                        for (int i = 0; i < inputs.size(); i++) {
                            Attachment in = inputs.get(i);
                            in.release();
                        }
                    }
                }

                // processReply throws when no reply was received; otherwise it checks the reply
                // and extracts the result.
                return processReply(service, l, retry, sendAttempts, retryExc);
            } finally {

                if (callContext != null) {
                    callContext.unregister(h);
                }

                if (async != null) {
                    async.markDone();
                }
            }
        } catch (Throwable t) {
            // All failures leave through sneakyThrow and keep their original type, although
            // nothing is declared.
            throw sneakyThrow(t);
        }
    }

    /**
     * Reads the next reply part as an XML document and returns its root. The part must be
     * text/xml, or application/x-gzip, which is decompressed first. It is parsed as UTF-8 and
     * closed whether parsing succeeds or not. Used both for the top-level reply and for nested
     * service-response packets.
     */
    private XmlDoc.Element readReply(MimeRequest reply) {

        try {
            XmlDoc responseDoc = new XmlDoc();
            MimePart resp = reply.getPart();
            // A missing part means nothing came back before the reply ended.
            if (resp == null) {
                throw new ServerClient.ExIO(
                        "Request failed to return any data. The server may have a problem and/or the connection may have been closed unexpectedly.");
            }

            try {
                String contentType = resp.getContentType();
                InputStream inStream;
                if (contentType.equalsIgnoreCase("text/xml")) {
                    inStream = resp.getStream();
                } else if (contentType
                        .equalsIgnoreCase("application/x-gzip")) {
                    inStream = new GZIPInputStream(resp.getStream());
                } else {
                    throw new Exception(
                            "Protocol error: expected XML reply packet to be first packet"
                                    + " of type text/xml or application/x-gzip. Found "
                                    + contentType);
                }

                responseDoc.parse(new InputStreamReader(inStream, "UTF-8"));
            } finally {
                resp.close();
            }

            return responseDoc.getRoot();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Throws only when no reply was received, and picks its message from the counts; retries is at
     * least 1, because each pass of the send loop increments it first. Example: 2 attempts with 2
     * sends points to server, port or connection limits; 2 attempts with 1 send points to the
     * server or a closed connection; 0 sends reports a failure to send.
     */
    private void checkSendResult(String service, ReplyHolder l, int retries,
            int successfulSends, Throwable t1) throws ServerClient.ExIO {

        if (l == null || l.reply == null) {
            if (successfulSends == retries) {
                throw new ServerClient.ExIO(
                        "Failed to receive reply for service '" + service
                                + "' after " + retries
                                + " attempt(s) - successfully sent "
                                + successfulSends
                                + " time(s). The server and/or port may be incorrect, or the "
                                + "maximum number of network connections has "
                                + "been reached, or the server may have a problem - "
                                + "the connection may also have been closed unexpectedly.",
                        t1);
            } else if (successfulSends > 0) {
                throw new ServerClient.ExIO(
                        "Failed to receive reply for service '"
                                + service
                                + "' after "
                                + retries
                                + " attempt(s) - successfully sent "
                                + successfulSends
                                + " time(s). The server may have a problem and/or the connection "
                                + "may have been closed unexpectedly.", t1);
            } else {
                throw new ServerClient.ExIO("Failed to send message for service '"
                        + service + "' after " + retries + " attempt(s)", t1);
            }
        }
    }

    /**
     * Checks the reply in order: a reply arrived, the root is response, it has a reply child, and
     * that child's type is not error. A server error is rebuilt as ServerClient.ExServer with its
     * cause chain. A success yields the result element and the attachment descriptors. Any failure
     * once reading has started closes the reply stream.
     */
    private ReplyHolder processReply(String service, ReplyHolder reply,
            int retry, int sendAttempts, Throwable t1) {

        try {
            checkSendResult(service, reply, retry, sendAttempts, t1);

            try {
                XmlDoc.Element root = readReply(reply.reply);

                // Listeners see the received XML before it is validated.
                if (outputListeners != null) {
                    for (MessageListener l : outputListeners) {
                        l.onReceive(root.toString());
                    }
                }

                // Assure the reply we got was legit:
                if (!root.getName().equalsIgnoreCase("response")) {
                    throw new Exception(
                            "Protocol error: expected 'response' node in response, found "
                                    + root.getValue());
                }

                XmlDoc.Element content = root.getChild("reply");
                if (content == null
                        || !content.getName().equalsIgnoreCase("reply")) {
                    throw new Exception(
                            "Protocol error: expected 'reply' node in message response, found "
                                    + (content == null ? null : content.getValue()));
                }

                // The error is thrown into the catch below, so the reply stream is closed before
                // invokeInternal maps the error by class name.
                if (content.getAttribute("type").getText().equals("error")) {
                    throw parseServerError(service, content);
                } else {
                    reply.result = content.getChild("result");
                    reply.attachments = content.getChildren("attachment");
                    // A reply without a result element is a protocol error, even if it lists
                    // attachments.
                    if (reply.result == null) {
                        throw new Exception(
                                "Protocol error: reply is missing result node");
                    }
                    return reply;
                }
            } catch (Throwable t) {
                reply.reply.close();
                throw t;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns true only when a new connection sharing this session can be made and answers a
     * zero-size ping; the temporary connection is always disconnected. A failure inside duplicate
     * itself is not caught here and reaches the caller. While one check is running on this object,
     * a further call returns false at once.
     */
    private boolean reconnectOnTimeout() throws ServerClient.ExNotConnected,
            IOException {

        if (reconnecting) {
            return false;
        }

        try {
            reconnecting = true;
            ServerConnection c2 = duplicate(true);
            try {
                c2.ping(0);

                return true;
            } catch (final Throwable ignore) {

                // Not connected ...
            } finally {
                c2.disconnect();

            }
        } finally {
            reconnecting = false;
        }

        return false;
    }

    /**
     * Builds the exception chain from nested cause elements, innermost first, so each ExServer
     * carries the one below it as its cause. error, sclass, message, the state element and stack
     * are copied as found.
     */
    private static ServerClient.ExServer parseServerError(String service, XmlDoc.Element err)
            throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid {

        ServerClient.ExServer cause = null;

        XmlDoc.Element curErr = err.getChild("cause");
        if (curErr != null) {
            cause = parseServerError(service, curErr);
        }
        XmlDoc.Element st = err.getChild("state");

        return new ServerClient.ExServer(service, err.getString("error"),
                err.getStringValue("sclass"), err.getString("message"), st,
                err.getString("stack"), cause);
    }

    /**
     * Checks the number of output packets against the handler's limits, then delivers them.
     * Without descriptors, both pc and outCount come from the reply. With descriptors, pc is the
     * descriptor count and outCount leaves out service-response entries. Example: descriptors
     * typed data, service-response, data give pc 3 and outCount 2.
     */
    private void processOutputs(final String service, final MimeRequest reply,
            final Collection resources, final XmlDoc.Element result,
            final ContentStreamHandler processor, final int outMin,
            final int outMax)
            throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
            ExSyntaxError, XPath.ExInvalid, IOException {

        // Figure out how many output packets we have and see if the
        // number received is within the client requested limits
        int outCount = 0;

        // Descriptors of type "service-response" are not counted as outputs
        int pc;
        if (resources == null) {
            pc = reply.getCount();
            outCount = reply.getCount();
        } else {
            pc = resources.size();
            for (final Object resource : resources) {
                XmlDoc.Element res = (XmlDoc.Element) resource;
                String type = res.getText("@type");
                if (!ListJoiner.isEqual(type, "service-response")) {
                    outCount++;
                }
            }
        }

        // An outCount equal to Integer.MAX_VALUE is replaced: by 0 without descriptors, or by the
        // descriptor count with them. pc keeps its value.
        if (outCount == Integer.MAX_VALUE) {
            if (resources == null) {
                outCount = 0;
            } else {
                outCount = resources.size();
            }
        }

        if (processor == null) {
            // With no handler, any packet is an error, reported as outCount received against an
            // expected 0.
            if (pc > 0) {

                // Ensure we swallow all packets
                ServerClient.drainRecords(reply);
                throw new ServerClient.ExOutputMismatch(service, outCount, 0);
            }
        } else {
            // Example: with limits 1 and 1, an outCount of 2 drains the reply and throws. With an
            // outCount of 1, the handler is told the count before any packet is delivered.
            if ((outCount < outMin) || (outCount > outMax)) {

                // Ensure we swallow all packets
                ServerClient.drainRecords(reply);
                throw new ServerClient.ExOutputMismatch(service, outMin, outMax,
                        outCount);
            } else {
                processor.onOutputCount(outCount);
                if (pc > 0) {
                    // A PacketSink receives the raw parts. Any other handler goes through
                    // processAttachments, which deals with nested replies, resources and streams.
                    if ((processor instanceof PacketSink)) {
                        processPackets(reply, pc, resources,
                                (PacketSink) processor);
                    } else {
                        processAttachments(reply, pc, resources, result,
                                processor);
                    }
                }
            }
        }
    }

    /**
     * Without descriptors, each of the pc parts is wrapped with no type, size -1 and no protocol.
     * With descriptors, one part is wrapped per descriptor: id and protocol come from its
     * attributes, the MIME type from its type child, and the size from its size child, or -1 when
     * that is missing.
     */
    private void processPackets(final MimeRequest reply, final int pc,
            final Collection resources, final PacketSink pp)
            throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {

        if (CollectionUtils.isEmpty(resources)) {
            for (int oi = 0; oi < pc; oi++) {
                MimePart res = new ReplyAttachment(reply, null, -1L, null);
                pp.handle(res);
            }
        } else {
            for (final Object resource : resources) {
                XmlDoc.Element res = (XmlDoc.Element) resource;
                String id = res.getText("@id");
                String protocol = res.getText("@type");
                String type = res.getText("type");
                long size = res.getLong("size", -1L);
                MimePart res2 = new ReplyAttachment(reply, type, size, protocol);
                res2.setId(id);
                pp.handle(res2);
            }
        }
    }

    /**
     * Walks pc packets, pairing each with the next descriptor in order. A service-response
     * descriptor makes the next part be parsed as a nested reply and added to result. A descriptor
     * with a resource child goes to the client by its proto attribute, with no part read here.
     * Everything else, including packets left without a descriptor, is read by processAttachment.
     */
    private void processAttachments(MimeRequest reply, final int pc,
            Collection resources, final XmlDoc.Element result,
            final ContentStreamHandler processor)
            throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
            ExSyntaxError, XPath.ExInvalid, IOException {

        Iterator attitr = resources == null ? null : resources.iterator();
        for (int oi = 0; oi < pc; oi++) {

            XmlDoc.Element attDn = null;
            XmlDoc.Element attRes = null;
            XmlDoc.Element reppNode = null;

            if (attitr != null && attitr.hasNext()) {
                attDn = (XmlDoc.Element) attitr.next();
                if (ListJoiner.isEqual(attDn.getString("@type"),
                        "service-response")) {
                    // The packet holds a nested service response
                    reppNode = readReply(reply);
                } else {
                    attRes = attDn.getChild("resource");
                }
            }

            if (reppNode == null) {
                if (attRes == null) {
                    processAttachment(reply, attDn, result, processor);
                } else {
                    // Resources are handed to the client by protocol
                    client.handleResource(attRes.getString("@proto"), attRes,
                            processor);
                }
            } else {
                result.addChild(reppNode);
            }
        }
    }

    /**
     * Reads the next reply part and hands its stream to the handler. A stream of unknown length
     * (-1) needs a descriptor, whose size bounds the stream unless it is -1: length -1 with size
     * 4096 gives a stream limited to 4096 bytes. With a monitor set, phase 2 starts with that
     * length, the stream reports progress, and the phase ends on success or failure once started.
     */
    private void processAttachment(final MimeRequest reply, final XmlDoc.Element desc,
            final XmlDoc.Element result, final ContentStreamHandler processor) {

        try {
            MimePart resp = reply.getPart();
            try {
                ArchiveDirectory in = resp.getStream();
                ArchiveDirectory in2 = in;
                if (in.getLength() == -1) {

                    // Wrap single stream with bounded stream if size is known
                    if (desc == null) {
                        throw new Exception(
                                "Protocol error: result missing any/enough attachment descriptor nodes.");
                    }

                    long sz = desc.getLong("size");
                    if (sz != -1) {
                        in2 = new BoundedInputStream(resp.getStream(), sz);
                        in2.setContentType(resp.getContentType());
                    }
                }

                boolean progressOn = false;
                try {
                    if (monitor != null) {
                        monitor.update(2, in2.getLength());
                    }
                    progressOn = true;
                    if (monitor != null) {
                        in2 = new ProgressInputStream(monitor, in2, false);
                    }

                    // Asset handlers also get the result element, and the stream takes the part's
                    // content type if it has none.
                    if (processor instanceof AssetHandler) {

                        AssetHandler ah = (AssetHandler) processor;

                        if (in2.getContentType2() == null) {
                            in2.setContentType(resp.getContentType());
                        }
                        ah.handle(result, in2);
                    } else {
                        processor.handle(in2, resp.getContentType());
                    }

                    if (monitor != null) {
                        monitor.endPhase(2);
                    }

                } catch (AbortedException pe) {

                    if (progressOn && monitor != null) {
                        monitor.endPhase(2);
                    }
                    // An abort disconnects the connection and is rethrown without draining.
                    disconnect();
                    throw pe;
                } catch (Throwable throwable1) {
                    // Other failures drain the rest of this stream before rethrowing. The outer
                    // catch then drains the remaining reply records, and the part is closed in
                    // every case.
                    ServerClient.drainStream(in2);
                    if (progressOn && monitor != null) {
                        monitor.endPhase(2);
                    }
                    throw throwable1;
                }
            } catch (Throwable throwable) {
                ServerClient.drainRecords(reply);
                throw throwable;
            } finally {
                resp.close();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // ---------------------------------------------------------------
    // The callers' other names for invoke, duplicate and disconnect
    // ---------------------------------------------------------------

    public XmlDoc.Element execute(String service, XmlDoc.Element args)
            throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
            ExSyntaxError, XPath.ExInvalid, IOException {
        // toArgs reduces the element arguments to their children's XML before the string form of
        // invoke is used.
        return invoke(service, toArgs(args));
    }

    public XmlDoc.Element execute(ServerEndpoint e, String service, XmlDoc.Element args)
            throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
            ExSyntaxError, XPath.ExInvalid, IOException {
        return invoke(e, service, toArgs(args));
    }

    public XmlDoc.Element execute(String service, XmlDoc.Element args, Attachment input,
            ContentStreamHandler output)
            throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
            ExSyntaxError, XPath.ExInvalid, IOException {
        return invoke(service, toArgs(args), input, output);
    }

    public XmlDoc.Element execute(String service, String args)
            throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
            ExSyntaxError, XPath.ExInvalid, IOException {
        // The string-argument forms of execute, call and executeDirect add nothing to invoke; they
        // forward their arguments unchanged.
        return invoke(service, args);
    }

    public XmlDoc.Element execute(String service, String args, Attachment input,
            ContentStreamHandler output)
            throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
            ExSyntaxError, XPath.ExInvalid, IOException {
        return invoke(service, args, input, output);
    }

    public XmlDoc.Element call(String service, String args)
            throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
            ExSyntaxError, XPath.ExInvalid, IOException {
        return invoke(service, args);
    }

    public XmlDoc.Element call(String service, String args, Attachment input,
            ContentStreamHandler output)
            throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
            ExSyntaxError, XPath.ExInvalid, IOException {
        return invoke(service, args, input, output);
    }

    public XmlDoc.Element executeDirect(String service, String args, Attachment input,
            ContentStreamHandler output)
            throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
            ExSyntaxError, XPath.ExInvalid, IOException {
        return invoke(service, args, input, output);
    }

    public XmlDoc.Element invokeWithInput(ServerEndpoint e, String service, String args,
            Attachment input, ContentStreamHandler output)
            throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
            ExSyntaxError, XPath.ExInvalid, IOException {
        return invoke(e, service, args, input, output);
    }

    /**
     * acquire and reserve are both duplicate with the same sharing flag.
     */
    public ServerConnection acquire(boolean shareSession) throws ServerClient.ExNotConnected, IOException {
        return duplicate(shareSession);
    }

    public ServerConnection reserve(boolean shareSession) throws ServerClient.ExNotConnected, IOException {
        return duplicate(shareSession);
    }

    /**
     * finish passes force through, release is a non-forced disconnect, and discard is shutdown.
     */
    public void finish(boolean force) throws IOException {
        disconnect(force);
    }

    public void release() throws IOException {
        disconnect(false);
    }

    public void discard() throws IOException {
        shutdown();
    }

    /**
     * The arguments XML of a call: the children of the arguments element.
     */
    private static String toArgs(XmlDoc.Element args) {
        // Example: for <args><id>5</id><name>x</name></args> the result is
        // "<id>5</id><name>x</name>", which invokeInternal later wraps in a new args element. An
        // element with no children gives an empty string.
        if (args == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (XmlDoc.Element a : args.getChildren()) {
            sb.append(a.toString());
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------
    // The applet's server (set by the page that hosts the applet)
    // ---------------------------------------------------------------

    private static RemoteServer appletServer;

    /**
     * encrypted chooses createSecure over create. Host and port are used the same way in both
     * cases, and any server set earlier is replaced.
     */
    public static synchronized void setServer(String host, int port, boolean encrypted) {
        appletServer = encrypted ? RemoteServer.createSecure(0, host, port) : RemoteServer.create(0, host, port);
    }

    /**
     * null until setServer has been called.
     */
    public static synchronized RemoteServer getServer() {
        return appletServer;
    }

    /**
     * Sends the applet's requests through the proxy HOST:PORT with the user and password given.
     *
     * @return false if the proxy is not of the form HOST:PORT or no server is set.
     */
    public static synchronized boolean setProxyUser(String proxy, String user, String password) {
        // The host is everything before the last colon and the port everything after it, so "h:80"
        // gives host h and port 80. A missing colon (-1) or a colon at index 0 returns false. So
        // does a port that is not an int, and then the address stays as it was, because the port
        // is parsed before setAddress is called.
        int i = proxy == null ? -1 : proxy.lastIndexOf(':');
        if (appletServer == null || i <= 0) {
            return false;
        }
        try {
            appletServer.setAddress(proxy.substring(0, i), Integer.parseInt(proxy.substring(i + 1)));
        } catch (NumberFormatException e) {
            return false;
        }
        // The user and password reach putSession only after the address has been set.
        appletServer.putSession(user, password);
        return true;
    }

    public static synchronized void setHttpCookie(String cookieAndValue) {
        // The value is ignored while no server is set.
        if (appletServer != null) {
            appletServer.setDomain(cookieAndValue);
        }
    }

    public ProgressListener2 getMonitor() {
        return monitor;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased at run time, so any throwable, checked ones
        // included, is rethrown unchanged. The RuntimeException return type lets callers write
        // throw sneakyThrow(t), so the compiler treats that path as ending.
        throw (T) thrown;
    }

    // ---------------------------------------------------------------
    // Data used to describe the connection
    // ---------------------------------------------------------------

    private String sessionId;
    private long sessionNumber;
    /**
     * Milliseconds; -1 until a logon reply supplies a value.
     */
    private int sessionTimeout = -1;

    /**
     * Read by isConnected under the instance lock.
     */
    private boolean connected;
    /**
     * Set while reconnectOnTimeout runs and cleared in its finally block.
     */
    private boolean reconnecting = false;

    /**
     * Time of the previous call through keepSessionAlive, or -1 before the first one.
     */
    private long lastPingTime = -1;

    /**
     * Written together with sessionId under sessionLock; duplicate copies it for a fresh logon.
     */
    private Credentials credentials;
    private XmlStringWriter xmlWriter;

    /**
     * Passed to receiveReply through getPacketLimit.
     */
    private int packetLimit2 = ServerClient.getErrorCount();
    private int pendingSends;

    /**
     * null means no listeners; each registered listener sees the sent request text and the
     * received reply XML.
     */
    private List<MessageListener> outputListeners = null;

    private Describable tokenSource;
    /**
     * Guards sessionId and credentials as a pair in duplicate and establishSession.
     */
    private Object sessionLock = new Object();

    private ServerClient client;
    private ProgressListener2 monitor;

}
