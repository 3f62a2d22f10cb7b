/*
 * Evaluates xvalues. It resolves an element context for the call and reads every value at that
 * context's path from its document. The static evaluateValues does the work, so evaluate only
 * performs the lookup. Code that already has an ElementContext can call evaluateValues directly.
 * The constructor accepts one or two arguments, and the factory in f creates instances under the
 * name xvalues. A missing context produces null rather than an empty collection.
 */
package app.core;

import arc.xml.XmlDoc;

import arc.dtype.HierarchicalId.ExNotHierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.function.NamedFunction.InvalidNumberOfArguments;
import arc.message.DimeRecord.ExInvalidDIMEFormat;
import arc.mf.client.ServerClient.ExAuthenticationFailure;
import arc.mf.client.ServerClient.ExAuthenticationFailureAttemptsRemain;
import arc.mf.client.ServerClient.ExAuthenticationFailureLocked;
import arc.mf.client.ServerClient.ExAuthenticationFailureZeroAttemptsRemain;
import arc.mf.client.ServerClient.ExAuthenticationPasswordExpired;
import arc.mf.client.ServerClient.ExLoginIdentityFailure;
import arc.mf.client.ServerClient.ExNoLicence;
import arc.mf.client.ServerClient.ExNotAuthorized;
import arc.mf.client.ServerClient.ExNotConnected;
import arc.mf.client.ServerClient.ExOutputMismatch;
import arc.mf.client.ServerClient.ExServer;
import arc.mf.client.ServerClient.ExSessionInvalid;
import arc.xml.XmlDoc.ExInvalidPathSyntax;
import arc.xml.XmlDoc.ExParseError;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath.ExInvalid;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class XValuesFunction extends NamedFunction {

	public static final FunctionFactory f = new XValuesFunctionFactory();

	public XValuesFunction(List args) throws InvalidNumberOfArguments {
		super(f, args);
		// Arity is fixed at construction, so a call with zero arguments, or with three or more,
		// never reaches evaluate.
		checkArgumentCount(1, 2);
	}


	@Override
	public Object evaluate() throws ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException,
			MissingElementContextException, ExInvalidDIMEFormat, ExAuthenticationFailure,
			ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked,
			ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired,
			ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized,
			ExNotConnected, ExOutputMismatch, ExServer,
			ExSessionInvalid, ExInvalidPathSyntax, ExParseError, ExSyntaxError,
			ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {
		// The lookup result goes straight to evaluateValues, and a null context there becomes a
		// null result.
		return evaluateValues(ContextLookup.lookup(this));
	}

	/**
	 * Return all xpath values for the element context, or null if there is no context.
	 */
	public static Object evaluateValues(ElementContext vc) throws ExSyntaxError, ExInvalid, ExInvalidPathSyntax {
		// A null context returns null, so callers must tell null apart from an empty result of the
		// values query.
		if (vc == null) {
			return null;
		}
		// The document's values result is returned unchanged, with no copying or conversion here.
		return vc.getDocument().values(vc.getPath());
	}

}
