package app.core;

import arc.exception.TransientFailure;
import arc.export.matching.ObjectRefCompiler;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;

/**
 * Writes one matched asset on a worker thread of the compiler's processor.
 */
public class ExecuteTask implements CompileAction {

	private ObjectRefCompiler compiler;
	private MatchNode node;
	private ExecutionState state;
	private AssetInfo asset;
	private ResultVisitor visitor;
	private ServerSession session;
	private boolean recursive;
	private boolean includeCollections;

	public ExecuteTask(ObjectRefCompiler compiler, MatchNode node, ExecutionState state, AssetInfo asset,
			ResultVisitor visitor, ServerSession session, boolean recursive, boolean includeCollections) {
		this.compiler = compiler;
		this.node = node;
		this.state = state;
		this.asset = asset;
		this.visitor = visitor;
		this.session = session;
		this.recursive = recursive;
		this.includeCollections = includeCollections;
	}

	@Override
	public void run() throws TransientFailure, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
			ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
			ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
			ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
			ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
			ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDocMaker.ExNoRootNode, ExSyntaxError,
			XPath.ExInvalid, IOException {
		ObjectRefCompiler.executeBodyFor(compiler, node, state, asset, visitor, session, recursive, includeCollections);
	}
}
