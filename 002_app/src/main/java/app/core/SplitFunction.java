/*
 * Splits the string form of a value at every occurrence of a literal delimiter and returns the
 * pieces as a list built by ListUtil.listOf. A null value or delimiter, or a split leaving no
 * pieces, yields null instead of a list.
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
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import arc.mf.client.util.ListUtil;

public class SplitFunction extends NamedFunction {

	public static final FunctionFactory factory = new SplitFactory();

	public SplitFunction(List args) throws InvalidNumberOfArguments {
		super(factory, args);
		// Exactly two arguments: the value and the delimiter.
		checkNumberOfArguments(2,2);
	}

	@Override
	public Object evaluate() throws ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException, MissingElementContextException, ExInvalidDIMEFormat, ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked, ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired, ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExParseError, ExSyntaxError, XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {

		Object value = argumentValue(0);
		// The delimiter is fetched only after the value is known to be non-null.
		if (value == null) return null;

		Object delim = argumentValue(1);
		if (delim == null) return null;

		// Pattern.quote makes the delimiter literal, so "." or "|" split on that character rather
		// than acting as regex; split also drops trailing empty pieces, so "a,b,," with "," gives
		// a and b.
		String values[] = value.toString().split(Pattern.quote(delim.toString()));

		// The array is empty only when every piece is a trailing empty one, as with ",," split on
		// ","; that case returns null rather than an empty list.
		if ((values == null) || (values.length == 0)) {
			return null;
		} else {
			return ListUtil.listOf(values);
		}
	}
}
