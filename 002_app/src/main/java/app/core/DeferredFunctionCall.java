/*
 * Defers defining a named function until evaluation time. It keeps a name and an expression, then
 * binds them in whichever VariableContext is current when evaluate is called, so the binding's
 * scope is decided at run time, not at construction.
 */
package app.core;

import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.parser.ExNoScope;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * An expression which, when evaluated, defines the named function in the
 * current variable context.
 */
public class DeferredFunctionCall implements Expression {
	/**
	 * Name under which the function is defined in the current context.
	 */
	private String name;
	/**
	 * The function expression is passed to the context as is and is not evaluated here.
	 */
	private Expression function;

	public DeferredFunctionCall(String name, Expression function) {
		this.name = name;
		this.function = function;
	}

	@Override
	public Object evaluate() throws HierarchicalId.ExNotHierarchicalId,
			XmlDocType.ExInvalid, FunctionErrorException,
			MissingElementContextException, DimeRecord.ExInvalidDIMEFormat,
			ServerClient.ExAuthenticationFailure,
			ServerClient.ExAuthenticationFailureAttemptsRemain,
			ServerClient.ExAuthenticationFailureLocked,
			ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
			ServerClient.ExAuthenticationPasswordExpired,
			ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
			ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
			ServerClient.ExOutputMismatch, ServerClient.ExServer,
			ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
			XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, IOException,
			ParseException, ParserConfigurationException, SAXException {
		VariableContext vc = VariableContext.getCurrent();
		// Evaluating outside any variable context fails with ExNoScope rather than defining
		// nothing.
		if (vc == null) {
			throw new ExNoScope();
		}
		// The result of define becomes the value of this expression.
		return vc.define(name, function);
	}
}
