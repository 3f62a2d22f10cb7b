/*
 * Evaluates a two-argument test of the first argument's text against a pattern given as the second
 * argument, handing the matching to GlobMatcher.matchesPattern. Arguments are read in order, and a
 * null in either makes the result false.
 */
package app.core;

import arc.xml.XmlDoc;

import arc.function.NamedFunction;

import java.util.List;

public class ContainsWordFunction extends NamedFunction {

	/**
	 * One instance, shared by every ContainsWordFunction and passed to the superclass constructor.
	 */
	public static final FunctionFactory factory = new ContainsWordFactory();

	public ContainsWordFunction(List evaluators)
			throws NamedFunction.InvalidNumberOfArguments {
		super(factory, evaluators);
		checkNumberOfArguments(2, 2);
	}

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

		Object value = argumentValue(0);
		if (value == null) {
			return false;
		}

		// Reached only when the first value is non-null, so otherwise the second argument is never
		// evaluated.
		Object regex = argumentValue(1);
		if (regex == null) {
			return false;
		}

		// Both values are converted with toString before matching, so non-string arguments are
		// matched by their text form.
		return GlobMatcher.matchesPattern(value.toString(), regex.toString());
	}

}
