/*
 * Computes the logical AND of two or more arguments. Arguments are evaluated left to right and
 * converted through BooleanUtil.toBoolean, and evaluation stops at the first one that is not true.
 */
package app.core;

import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import arc.mf.client.util.BooleanUtil;

/**
 * x1 AND x2 AND ... AND xN
 */
public class AndFunction extends NamedFunction {
	public static final FunctionFactory FACTORY = new AndFunctionFactory();

	public AndFunction(List args) throws NamedFunction.InvalidNumberOfArguments {
		super(FACTORY, args);
		// At least two arguments are required, with no practical upper limit.
		checkNumberOfArguments(2, Integer.MAX_VALUE);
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
		int count = numberOfArguments();
		// Arguments are evaluated one at a time inside the loop, so those after the first false
		// are never evaluated; for "and(false, x)", x is not evaluated.
		for (int i = 0; i < count; i++) {
			Object o = argumentValue(i);
			Boolean b = BooleanUtil.toBoolean(o);
			if (!b) {
				return false;
			}
		}
		// Reached only when every argument converted to true.
		return true;
	}

}
