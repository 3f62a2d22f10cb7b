/*
 * Implements 'join', which hands a List given as the first argument to ListJoiner.join. It passes
 * along an optional delimiter from the second argument and an optional filter flag from the third.
 * The result is whatever ListJoiner.join produces. A first argument that is not a List yields
 * null. Later arguments are evaluated only when they are present.
 */
package app.core;

import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.function.NamedFunction.InvalidNumberOfArguments;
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
 * The 'join' function
 * 	
 */
public class JoinFunction extends NamedFunction {
	
	public static final FunctionFactory FACTORY = new JoinFactory();
	
	public JoinFunction(List args) throws InvalidNumberOfArguments {
		super(FACTORY, args);
		
		validateArgCount(1, 3);
	}
	
	//
	// Evaluation
	//
	
	@Override
	public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException,
			MissingElementContextException, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
			ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
			ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
			ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
			ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
			ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError,
			XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {
		Object first = argument(0);
		// Any first argument that is not a List, including null, yields null before the other
		// arguments are evaluated.
		if (!(first instanceof List)) {
			return null;
		}
		
		List values = (List) first;
		// The delimiter stays null when there is no second argument or when it evaluates to null;
		// ListJoiner receives that null unchanged.
		String delim = null;
		// The filter flag defaults to true unless a third argument is given, in which case
		// BooleanUtil converts that argument.
		boolean filter = true;
		
		if (argumentCount() > 1) {
			Object sep = argument(1);
			if (sep != null) {
				delim = sep.toString();
			}
		}
		if (argumentCount() > 2) {
			filter = BooleanUtil.toBoolean(argument(2));
		}
		
		return ListJoiner.join(values, delim, filter);
	}
}
