/*
 * Evaluates xvalue. It resolves an element context for the call and reads the value at that
 * context's path from its document. The logic lives in the static evaluateValue, so evaluate only
 * performs the lookup. Other code that already holds an ElementContext can get the same value
 * without building a function. The constructor accepts one or two arguments, and the factory in f
 * creates instances under the name xvalue.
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

public class XValueFunction extends NamedFunction {

	public static final FunctionFactory f = new XValueFunctionFactory();

	public XValueFunction(List args) throws InvalidNumberOfArguments {
		super(f, args);
		// The count check runs at construction, so evaluate can assume the call had one or two
		// arguments.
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
		// The lookup result is passed on as it is, null included; evaluateValue deals with the
		// missing-context case.
		return XValueFunction.evaluateValue(ContextLookup.lookup(this));
	}

	/**
	 * Return the xpath value for the element context, or null if there is no context.
	 */
	public static Object evaluateValue(ElementContext ec) throws ExSyntaxError, ExInvalid, ExInvalidPathSyntax {
		// This guard also protects direct callers of evaluateValue that pass null.
		if (ec == null) {
			return null;
		}
		// This reads a single value, where XValuesFunction calls values. Which value comes back
		// when the path matches several nodes is decided by the document's value method.
		return ec.getDocument().value(ec.getPath());
	}

}
