package app.core;

import arc.message.DimeRecord$ExInvalidDIMEFormat;
import arc.mf.client.ServerClient$ExAuthenticationFailure;
import arc.mf.client.ServerClient$ExAuthenticationFailureAttemptsRemain;
import arc.mf.client.ServerClient$ExAuthenticationFailureLocked;
import arc.mf.client.ServerClient$ExAuthenticationFailureZeroAttemptsRemain;
import arc.mf.client.ServerClient$ExAuthenticationPasswordExpired;
import arc.mf.client.ServerClient$ExLoginIdentityFailure;
import arc.mf.client.ServerClient$ExNoLicence;
import arc.mf.client.ServerClient$ExNotAuthorized;
import arc.mf.client.ServerClient$ExNotConnected;
import arc.mf.client.ServerClient$ExOutputMismatch;
import arc.mf.client.ServerClient$ExServer;
import arc.mf.client.ServerClient$ExSessionInvalid;
import arc.xml.XmlDoc$ExInvalidPathSyntax;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath$ExInvalid;

import java.io.IOException;

public interface ResultVisitor {

    boolean visit(MatchNode relationship, AssetInfo item, ExecutionState state, EntryWriter writer)
            throws DimeRecord$ExInvalidDIMEFormat, ServerClient$ExAuthenticationFailure,
            ServerClient$ExAuthenticationFailureAttemptsRemain, ServerClient$ExAuthenticationFailureLocked,
            ServerClient$ExAuthenticationFailureZeroAttemptsRemain, ServerClient$ExAuthenticationPasswordExpired,
            ServerClient$ExLoginIdentityFailure, ServerClient$ExNoLicence, ServerClient$ExNotAuthorized,
            ServerClient$ExNotConnected, ServerClient$ExOutputMismatch, ServerClient$ExServer,
            ServerClient$ExSessionInvalid, XmlDoc$ExInvalidPathSyntax, ExSyntaxError, XPath$ExInvalid, IOException;

    void reset();

    boolean accept(String entryName)
            throws DimeRecord$ExInvalidDIMEFormat, ServerClient$ExAuthenticationFailure,
            ServerClient$ExAuthenticationFailureAttemptsRemain, ServerClient$ExAuthenticationFailureLocked,
            ServerClient$ExAuthenticationFailureZeroAttemptsRemain, ServerClient$ExAuthenticationPasswordExpired,
            ServerClient$ExLoginIdentityFailure, ServerClient$ExNoLicence, ServerClient$ExNotAuthorized,
            ServerClient$ExNotConnected, ServerClient$ExOutputMismatch, ServerClient$ExServer,
            ServerClient$ExSessionInvalid, XmlDoc$ExInvalidPathSyntax, ExSyntaxError, XPath$ExInvalid, IOException;
}
