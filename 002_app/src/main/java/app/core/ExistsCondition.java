/*
 * Leaf condition that reads the first part of the record stream and matches when that part's asset
 * info reports itself locked.
 */
package app.core;

import arc.export.matching.ObjectRefCompiler;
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

import java.io.IOException;

public class ExistsCondition extends LeafCondition {

	public ExistsCondition(String label) {
		super(label);
	}

	@Override
	public boolean matches(ObjectRefCompiler compiler, RecordStream in)
			throws DimeRecord.ExInvalidDIMEFormat,
			ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain,
			ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
			ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
			ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch,
			ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError,
			XPath.ExInvalid, IOException {
		// Part 0 is read on every call. Any exception thrown by that read propagates to the caller
		// rather than being turned into a false result.
		AssetInfo info = in.readPart(0);
		// The result equals info.isLocked(): true for a locked part and false otherwise, with no
		// other field of the asset info consulted.
		if (info.isLocked()) {
			return true;
		} else {
			return false;
		}
	}

}
