/*
 * Prepares one named service call with optional argument text and input attachments, working on a
 * duplicate of the supplied connection. Without enabled background options, execution merges extra
 * inputs with the stored ones and passes everything to connection.invoke. With them enabled, each
 * input is first uploaded through server.io.write to obtain a ticket. A service.execute request
 * naming those tickets and carrying background settings is then sent, after which the connection
 * is disconnected and cleared, so a second background execution fails. release and abort free the
 * connection without executing, by disconnecting or by shutting it down respectively.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlStringWriter;
import arc.xml.XmlWriter;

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
import arc.mf.client.ServerClient.ExServer;
import arc.mf.client.ServerClient.ExSessionInvalid;
import arc.xml.XmlDoc.ExInvalidPathSyntax;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath.ExInvalid;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ServiceRequest {

    private ServerConnection connection;
    private ServerEndpoint server;
    private String serviceName;
    private String extraArgs;
    /**
     * Raw list of Attachment objects; stays null when constructed with zero inputs until addInput
     * creates it.
     */
    private List inputs;
    /**
     * Null or disabled options select the direct invoke path; enabled options select
     * upload-then-execute.
     */
    private ClientOptions backgroundOptions;

    public ServiceRequest(ServerConnection connection, String name, String args, int nInputs) throws ExNotConnected, IOException {
        this(connection, null, name, args, nInputs);
    }

    public ServiceRequest(ServerConnection connection, ServerEndpoint server, String name, String args, int nInputs) throws ExNotConnected, IOException {
        this(connection, server, name, args, nInputs, (ClientOptions) null);
    }

    public ServiceRequest(ServerConnection connection, ServerEndpoint server, String name, String args, int nInputs, ClientOptions backgroundOptions) throws ExNotConnected, IOException {
        // Storing a duplicate means the later disconnect and shutdown calls act on this request's
        // own connection object, not on the caller's reference.
        this.connection = connection.duplicate(true);
        this.server = server;
        this.serviceName = name;
        this.extraArgs = args;
        this.backgroundOptions = backgroundOptions;
        // A positive count only presizes the list, e.g. 3 gives an empty list with room for three;
        // 0 leaves it null.
        this.inputs = nInputs == 0 ? null : new ArrayList(nInputs);
    }

    public void addInput(Attachment attachment) {
        if (this.inputs == null) {
            this.inputs = new ArrayList();
        }

        this.inputs.add(attachment);
    }

    /**
     * Disconnects without the server flag and clears the field, so repeated calls, or a call after
     * a background execution, do nothing.
     */
    public void releaseConnection() throws IOException {
        if (this.connection != null) {
            this.connection.disconnect(false);
            this.connection = null;
        }

    }

    /**
     * Uses shutdown rather than disconnect, and likewise clears the field so it runs at most once.
     */
    public void closeConnection() throws IOException {
        if (this.connection != null) {
            this.connection.shutdown();
            this.connection = null;
        }

    }

    public void release() throws IOException {
        releaseConnection();
    }

    public void abort() throws IOException {
        closeConnection();
    }

    /**
     * Executes the request with a handler that takes each output as it arrives, with the result.
     */
    public XmlDoc.Element executeAsync(List extraInputs, ContentStreamHandler outputs) throws ExInvalidDIMEFormat, ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired, ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExSyntaxError, ExInvalid, IOException {
        return executeWithInputs(extraInputs, outputs);
    }

    public boolean isBackground() {
        // Missing options count as foreground; otherwise the options' own enabled flag decides.
        return this.backgroundOptions == null ? false : this.backgroundOptions.isEnabled();
    }

    public XmlDoc.Element execute() throws ExInvalidDIMEFormat, ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired, ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExSyntaxError, ExInvalid, IOException {
        return this.executeWithInputs((List) null, (ContentStreamHandler) null);
    }

    public XmlDoc.Element executeWithInputs(List extraInputs, ContentStreamHandler outputs) throws ExInvalidDIMEFormat, ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired, ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExSyntaxError, ExInvalid, IOException {
        // Inputs passed at execution are combined with those added earlier, so one request can
        // carry both.
        List allInputs = ListUtils.concat(extraInputs, this.inputs);
        return this.isBackground() ? this.uploadInputsAndExecute(allInputs, outputs) : this.connection.invoke(this.server, this.serviceName, this.extraArgs, allInputs, outputs, this.backgroundOptions);
    }

    private XmlDoc.Element uploadInputsAndExecute(List allInputs, ContentStreamHandler outputs) throws ExInvalidDIMEFormat, ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired, ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExSyntaxError, ExInvalid, IOException {
        // Tickets stay null when there are no inputs, and populateRequest then writes no
        // input-ticket elements.
        List tickets = null;
        if (!ListUtils.isNullOrEmpty(allInputs)) {
            try {
                tickets = new ArrayList(allInputs.size());

                for (Attachment attachment : (List<Attachment>) allInputs) {
                    // Each upload gets its own argument document holding the attachment's type,
                    // extension and store when present, with complete set to true.
                    XmlStringWriter args = new XmlStringWriter();
                    if (attachment.getType() != null) {
                        args.addElement("type", attachment.getType());
                    }

                    if (attachment.getExtension() != null) {
                        args.addElement("ext", attachment.getExtension());
                    }

                    if (attachment.getStore() != null) {
                        args.addElement("store", attachment.getStore());
                    }

                    args.put("complete", true);
                    // Uploads run one at a time and each returned ticket is appended in input
                    // order, so tickets line up with the merged input list; a failure stops the
                    // loop and skips the final request.
                    XmlDoc.Element response = this.connection.invokeWithInput(this.server, "server.io.write", args.build(), attachment, (ContentStreamHandler) null);
                    attachment.release();
                    tickets.add(response.getLongValue("ticket"));
                }
            } finally {
                // Release every input, including any not uploaded because of a failure.
                for (Attachment attachment : (List<Attachment>) allInputs) {
                    attachment.release();
                }
            }
        }

        return this.sendRequest(outputs, tickets);
    }

    private XmlDoc.Element sendRequest(ContentStreamHandler outputs, List inputList) {
        try {
            // A null connection means the request was already sent, released or aborted; the
            // exception is rethrown undeclared by the outer catch.
            if (this.connection == null) {
                throw new Exception("Request has already been executed");
            }
            try {
                XmlStringWriter args = new XmlStringWriter();
                this.populateRequest(args, outputs, inputList);
                // The output handler is dropped only after populateRequest has read its count, so
                // the service element still declares the outputs while this call receives none.
                if (this.isBackground()) {
                    outputs = null;
                }

                XmlDoc.Element reply = this.connection.call("service.execute", args.build(), (Attachment) null, outputs);
                // A background reply is returned whole; otherwise only the reply/response element
                // is extracted.
                return this.isBackground() ? reply : reply.getElement("reply/response");
            } finally {
                // Disconnecting and clearing in finally happens on success and failure alike,
                // which makes the request single-use on this path.
                this.connection.disconnect(false);
                this.connection = null;
            }
        } catch (Throwable t) {
            // Checked exceptions are rethrown undeclared.
            throw sneakyThrow(t);
        }
    }

    protected void populateRequest(XmlWriter args, ContentStreamHandler outputs, List inputList) {
        // The outputs attribute is "0" without a handler, otherwise the handler's count, e.g. a
        // handler for 2 outputs gives outputs="2".
        String strOutputs = outputs == null ? "0" : String.valueOf(outputs.getCount());
        args.openElement("service", new String[]{"name", this.serviceName, "outputs", strOutputs});
        if (this.extraArgs != null) {
            args.writeTextContent(this.extraArgs);
        }

        args.closeStartTag();
        if (!ListUtils.isNullOrEmpty(inputList)) {
            // One input-ticket element is written per uploaded input, in upload order.
            for (Long inputTicket : (List<Long>) inputList) {
                args.addLongElement("input-ticket", inputTicket.longValue());
            }
        }

        if (this.isBackground()) {
            // The retain attribute takes the maximum retry count and key takes the alias, e.g. 3
            // and "job" give retain="3" key="job"; a description is added only when a label
            // exists, and reply is set to last.
            args.writeElement("background", new String[]{"retain", String.valueOf(this.backgroundOptions.getMaxRetries()), "key", this.backgroundOptions.getAlias()}, true);
            if (this.backgroundOptions.getLabel() != null) {
                args.addElement("description", this.backgroundOptions.getLabel());
            }

            args.addElement("reply", "last");
        }

    }

    /** Throws the given exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
