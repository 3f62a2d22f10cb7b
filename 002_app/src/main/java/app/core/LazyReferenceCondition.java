/*
 * Condition that stands for another construct looked up by name through the compiler, resolved on
 * first use rather than at construction. Both matches and emit call resolve, which asks that
 * call's compiler for the construct once and caches the result. They then forward their own
 * arguments to the resolved node, so this node adds no matching logic of its own.
 */
package app.core;

import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.export.matching.ObjectRefCompiler;
import arc.export.matching.ObjectRefCompiler;
import arc.function.ExSyntaxError;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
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
import arc.xml.XmlDoc;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Lazy reference that defers resolution until needed.
 * 
 */
public class LazyReferenceCondition extends MatchNode {

	/**
	 * Name handed to compiler.findConstruct. Nothing checks it until the first matches or emit
	 * call.
	 */
	private String reference;

	/**
	 * Cached result of the lookup. It stays null until a lookup returns a node.
	 */
	private MatchNode resolved;

	public LazyReferenceCondition(String name, String reference) {
		super(name);
		this.reference = reference;
		this.resolved = null;
	}

	/**
	 * Synchronized so that concurrent first calls perform a single lookup and all see the same
	 * cached node. The compiler from the first successful call decides the target, and later calls
	 * with another compiler reuse it. A null lookup result is not cached, so the lookup is
	 * repeated on the next call.
	 */
	private synchronized MatchNode resolve(ObjectRefCompiler compiler) {
		if (resolved == null) {
			resolved = compiler.findConstruct(reference);
		}
		return resolved;
	}

	@Override
	public boolean matches(ObjectRefCompiler compiler, RecordStream in)
			throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid,
			ExSyntaxError, FunctionErrorException, MissingElementContextException,
			NamedFunction.InvalidNumberOfArguments, DimeRecord.ExInvalidDIMEFormat,
			ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain,
			ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
			ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
			ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch,
			ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError,
			arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException, ParseException, ParserConfigurationException,
			SAXException {
		// The lookup cost falls on the first match or emit, not on construction of the condition.
		return resolve(compiler).matches(compiler, in);
	}

	@Override
	public boolean emit(ObjectRefCompiler compiler, RecordStream in,
			ResultVisitor out, boolean includeLabels, boolean includeAttachments)
			throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, ObjectRefCompiler.ExTerminated,
			ExSyntaxError, FunctionErrorException, MissingElementContextException,
			NamedFunction.InvalidNumberOfArguments, DimeRecord.ExInvalidDIMEFormat,
			ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain,
			ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
			ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
			ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch,
			ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError,
			arc.xml.xpath.ExSyntaxError, XPath.ExInvalid, IOException, ParseException, ParserConfigurationException,
			SAXException {
		// Forwards every argument unchanged, both include flags among them, so the emitted output
		// comes from the resolved node alone.
		return resolve(compiler).emit(compiler, in, out, includeLabels,
				includeAttachments);
	}
}
