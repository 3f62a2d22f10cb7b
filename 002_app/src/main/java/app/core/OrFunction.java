/*
 * Logical-or function over two or more arguments. evaluate converts each argument value in order
 * with ConvertFunction.toBoolean and returns Boolean true at the first true one. If no argument is
 * true, it returns Boolean false.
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

public class OrFunction extends NamedFunction {

	public static final FunctionFactory factory = new OrFunctionFactory();

	public OrFunction(List arguments) throws NamedFunction.InvalidNumberOfArguments {
		super(factory, arguments);
		// There is no upper limit, so any count from two upward is accepted.
		checkNumberOfArguments(2, Integer.MAX_VALUE);
	}

	@Override
	public Object evaluate()
		throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException, MissingElementContextException,
		DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain,
		ServerClient.ExAuthenticationFailureLocked,
		ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
		ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
		ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError,
		ExSyntaxError, XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {
		int n = numberOfArguments();
		for (int i = 0; i < n; i++) {
			// Each value is fetched only when the loop reaches it, so arguments after the first
			// true one are never fetched.
			if (ConvertFunction.toBoolean(argumentValue(i))) {
				return Boolean.valueOf(true);
			}
		}
		return Boolean.valueOf(false);
	}

}
