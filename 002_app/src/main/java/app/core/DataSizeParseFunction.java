/*
 * Converts its single argument to a size value. Numbers pass through unchanged, other values are
 * parsed from their text by DataSizeFormatter.parseSize, and a null argument gives null. It pairs
 * with data.size.format, which uses the same DataSizeFormatter class.
 */
package app.core;

import lombok.SneakyThrows;
import arc.xml.XmlDoc;

import arc.function.NamedFunction;

import java.util.List;

public class DataSizeParseFunction extends NamedFunction {

	public static final FunctionFactory factory = new DataSizeParseFactory();

	public DataSizeParseFunction(List eval)
			throws NamedFunction.InvalidNumberOfArguments {
		super(factory, eval);
		checkNumberOfArguments(1, 1);
	}

	@Override
	@SneakyThrows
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

		Object size = argumentValue(0);
		if (size == null) {
			return null;
		}

		if (size instanceof Number) {
			// A numeric argument is returned as the same object, so an Integer stays an Integer
			// and a Double keeps its fraction.
			return (Number) size;
		} else {
			return DataSizeFormatter.parseSize(size.toString());
		}
	}

}
