/*
 * Contract for a named request handler that ServiceDispatcher looks up by getName and runs through
 * execute. execute reads its arguments from the given element and writes result elements into the
 * writer, inside the response and result elements that executeRequest has already opened. Any
 * exception it throws is caught by handleRequest and turned into an error reply.
 */
package app.core;

import arc.xml.XmlWriter;

import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.mf.dti.agent.ApplicationManager;
import arc.mf.dti.agent.modules.asset.Asset;
import arc.mf.dti.agent.server.RoutingTable;
import arc.xml.XmlDoc;
import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;

public interface Service {

    /**
     * Used as the key in ServiceDispatcher.services; register rejects a second service with the
     * same name.
     */
    String getName();

    /**
     * input is the "args" element of the request, or an empty one when it is absent; for
     * service.execute it is the nested service element instead.
     */
    void execute(String sessionId, XmlDoc.Element input, XmlWriter writer) throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, ApplicationManager.ExNoDesktop, Asset.ExNoContent, RoutingTable.ExNoRoute, XmlDoc.ExInvalidPathSyntax, XmlDocMaker.ExNoRootNode, ExSyntaxError, XPath.ExInvalid, IOException;
}
