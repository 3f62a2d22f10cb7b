/*
 * Contract for deferred work run by calling execute, which takes no arguments and returns nothing,
 * so the implementing object must capture all inputs beforehand.
 */
package xpath;

import arc.exception.TransientFailure;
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
import arc.xml.XmlDoc;
import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;

/**
 * A task that can be executed by calling its execute() method
 */
public interface ExecutableTask {
	
	
	/**
	 * The throws list covers transient failures, DIME format errors, server-client authentication,
	 * licence, authorisation, connection and session failures, XML and XPath errors, and IO
	 * errors. Implementations may therefore pass any of these through unwrapped, as CompilerTask
	 * does.
	 */
	public void execute() throws TransientFailure, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain,
			ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
			ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch,
			ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDocMaker.ExNoRootNode, ExSyntaxError, XPath.ExInvalid, IOException;

}
