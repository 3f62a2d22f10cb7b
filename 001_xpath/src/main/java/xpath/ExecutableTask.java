package xpath;

import arc.exception.TransientFailure;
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
import arc.xml.XmlDocMaker$ExNoRootNode;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath$ExInvalid;

import java.io.IOException;

/**
 * A task that can be executed by calling its execute() method
 */
public interface ExecutableTask {
	
	
	public void execute() throws TransientFailure, DimeRecord$ExInvalidDIMEFormat, ServerClient$ExAuthenticationFailure, ServerClient$ExAuthenticationFailureAttemptsRemain,
			ServerClient$ExAuthenticationFailureLocked, ServerClient$ExAuthenticationFailureZeroAttemptsRemain, ServerClient$ExAuthenticationPasswordExpired,
			ServerClient$ExLoginIdentityFailure, ServerClient$ExNoLicence, ServerClient$ExNotAuthorized, ServerClient$ExNotConnected, ServerClient$ExOutputMismatch,
			ServerClient$ExServer, ServerClient$ExSessionInvalid, XmlDoc$ExInvalidPathSyntax, XmlDocMaker$ExNoRootNode, ExSyntaxError, XPath$ExInvalid, IOException;

}
