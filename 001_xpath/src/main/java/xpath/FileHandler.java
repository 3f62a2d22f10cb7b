/*
 * Contract for a receiver that is handed whole files or byte ranges and can be flushed. handleFile
 * and flush share the same broad throws list of server-client, XML, XPath and IO errors.
 * handleRange can raise only a not-connected error or an IO error.
 */
package xpath;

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
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;
import java.io.IOException;

public interface FileHandler {
	
	/**
	 * Any listed server-client failure may escape here, so callers must be ready for
	 * authentication, licence and session errors as well as IO errors.
	 */
	public void handleFile(File file ) throws DimeRecord.ExInvalidDIMEFormat,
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
            XmlDoc.ExInvalidPathSyntax,
            ExSyntaxError,
            XPath.ExInvalid,
            IOException;
	
	/**
	 * Takes offset, length and totalLength as plain longs, and the interface itself imposes no
	 * range relation between them.
	 */
	public void handleRange (long offset, long length, long totalLength) throws ServerClient.ExNotConnected, IOException;
	
	/**
	 * flush takes no arguments, so anything it emits must come from state the implementation kept
	 * during earlier handleFile or handleRange calls.
	 */
	public void flush() throws DimeRecord.ExInvalidDIMEFormat,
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
            XmlDoc.ExInvalidPathSyntax,
            ExSyntaxError,
            XPath.ExInvalid,
   			IOException;
}
