package app.core;

import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.io.PrintStream;

/**
 * A stage of an export run that prints each asset and the construct that took it, then passes it on.
 */
public class TracingStage implements ResultVisitor {

    private final PrintStream out;

    private final ResultVisitor next;

    public TracingStage(PrintStream out, ResultVisitor next) {
        this.out = (out == null) ? System.out : out;
        this.next = next;
    }

    @Override
    public boolean visit(MatchNode relationship, AssetInfo item, ExecutionState state, EntryWriter writer) throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
        out.println("export: construct " + relationship.getName() + ": asset " + item.getId() + " " + item.getName());
        return next.visit(relationship, item, state, writer);
    }

    @Override
    public void reset() {
        next.reset();
    }

    @Override
    public boolean accept(String entryName) throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
        return next.accept(entryName);
    }
}
