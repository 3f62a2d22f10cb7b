/*
 * Handles `remote.service`. It looks up the route for the command id and opens a session on it. It
 * then maps the `input` paths to `FileSource` attachments and optionally creates a `FileSink2` for
 * `output`. Finally it invokes the named service with the `args` child and writes the server's
 * reply.
 */
package app.core;

import arc.xml.XmlWriter;

import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.dti.agent.server.RoutingTable;
import arc.mf.dti.agent.server.RoutingTable;
import arc.xml.XmlDoc;
import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * ServiceDispatcher handler for {@code remote.service}. Routes a
 * service invocation to a remote server, optionally with file
 * inputs and an output file. The session is always disconnected
 * afterwards.
 */
public class RemoteServiceCommand implements Service {

    @Override
    public void execute(String cid, XmlDoc.Element args, XmlWriter w)
            throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure,
            ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch,
            ServerClient.ExServer,
            ServerClient.ExSessionInvalid,
            RoutingTable.ExNoRoute,
            XmlDoc.ExInvalidPathSyntax,
            XmlDocMaker.ExNoRootNode,
            ExSyntaxError, XPath.ExInvalid, IOException {

        // Lookup happens before any session exists, so `RoutingTable.ExNoRoute` escapes without a
        // connection to close.
        ServerRoute route = RoutingTable.lookup(cid);

        String service = args.getString("service");
        XmlDoc.Element serviceArgs = args.getChild("args");
        Collection inputFiles = args.values("input");
        String outputFile = args.getString("output");

        ServerConnection conn = route.openSession();
        try {
            // Each input path passes through `FileSourceMapper`, which yields null for any path it
            // cannot open instead of throwing.
            List inputs = RecordCollections.mapAll(inputFiles, new FileSourceMapper(this));
            // Without an `output` argument, the invocation gets no output sink.
            FileSink2 output = (outputFile == null) ? null : new FileSink2(new File(outputFile));

            // The reply from `invoke` is written straight through `w.writeReply` with false.
            w.writeReply(conn.invoke(
                    service,
                    serviceArgs.toArgs(false),
                    inputs,
                    output), false);
        } finally {
            // Runs whether the invocation succeeds or throws, so mapping or invoke failures still
            // close the session.
            conn.disconnect();
        }
    }

    @Override
    public String getName() { return "remote.service"; }
}
