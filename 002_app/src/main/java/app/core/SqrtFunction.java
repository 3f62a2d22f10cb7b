/*
 * Computes the square root of one argument with Math.sqrt. The result is null for a null argument,
 * a Double for a Number, and NaN for any other value, so a string such as "16" is not parsed.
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
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class SqrtFunction extends NamedFunction {

	public static final FunctionFactory factory = new SqrtFactory();

	public SqrtFunction(List args) throws InvalidNumberOfArguments {
		super(factory, args);
		// Lower and upper bound on the argument count are both one.
		checkNumberOfArguments(1,1);
	}

	@Override
	public Object evaluate() throws ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException, MissingElementContextException, ExInvalidDIMEFormat, ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired, ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExParseError, ExSyntaxError, XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {

		Object value = argumentValue(0);

		// Null is passed through as null, unlike a non-numeric value, which gives NaN.
		if (value == null) return null;

		if (value instanceof Number) {
			// The value is widened to double first: sqrt(16) gives 4.0, sqrt(2) about 1.414, and a
			// negative input such as -4 gives NaN rather than an exception.
			return Math.sqrt(((Number)value).doubleValue());
		} else {
			// Any non-Number, including a Boolean or a collection, lands here and returns the
			// double NaN.
			return Double.NaN;
		}
	}

}
