/*
 * Counts the items in its single argument. A collection gives its size, a null value gives zero,
 * and any other single value counts as one.
 */
package app.core;

import arc.xml.XmlDoc;

import arc.function.NamedFunction;

import java.util.List;

public class CountFunction extends NamedFunction {

	public static final FunctionFactory factory = new CountFactory();

	public CountFunction(List evaluators)
			throws NamedFunction.InvalidNumberOfArguments {
		super(factory, evaluators);
		checkNumberOfArguments(1, 1); // taking exactly one argument
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object evaluate()
			throws arc.dtype.HierarchicalId.ExNotHierarchicalId,
			arc.dtype.XmlDocType.ExInvalid, arc.function.FunctionErrorException,
			arc.function.MissingElementContextException,
			arc.message.DimeRecord.ExInvalidDIMEFormat,
			arc.mf.client.ServerClient.ExAuthenticationFailure,
			arc.mf.client.ServerClient.ExAuthenticationFailureAttemptsRemain,
			arc.mf.client.ServerClient.ExAuthenticationFailureLocked,
			arc.mf.client.ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
			arc.mf.client.ServerClient.ExAuthenticationPasswordExpired,
			arc.mf.client.ServerClient.ExLoginIdentityFailure,
			arc.mf.client.ServerClient.ExNoLicence,
			arc.mf.client.ServerClient.ExNotAuthorized,
			arc.mf.client.ServerClient.ExNotConnected,
			arc.mf.client.ServerClient.ExOutputMismatch,
			arc.mf.client.ServerClient.ExServer,
			arc.mf.client.ServerClient.ExSessionInvalid,
			arc.xml.XmlDoc.ExInvalidPathSyntax, arc.xml.XmlDoc.ExParseError,
			arc.xml.xpath.ExSyntaxError, arc.xml.xpath.XPath.ExInvalid,
			java.io.IOException, java.text.ParseException,
			javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException {

		// Each result is returned as a boxed Integer.
		Object value = argumentValue(0);
		if (value == null) {
			// A missing value counts as nothing, so count of a null value gives 0 rather than an
			// error.
			return 0;
		}
		// Only Collection is checked, so arrays, maps and strings fall through and count as one.
		if (value instanceof java.util.Collection) {
			return ((java.util.Collection) value).size();
		}
		// Any non-null value that is not a collection, even an empty string, is counted as one
		// item.
		return 1;
	}
}
