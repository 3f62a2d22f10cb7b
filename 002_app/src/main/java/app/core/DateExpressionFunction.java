/*
 * Parses the text of its first argument as a date with DateTime.parseDate, optionally in the time
 * zone named by a second argument, and wraps the result in a FormattedDate. A null first argument,
 * a failed parse and a null parse result all give null rather than an error.
 */
package app.core;

import arc.xml.XmlDoc;

import arc.function.NamedFunction;
import arc.utils.DateTime;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DateExpressionFunction extends NamedFunction {

	public static final FunctionFactory factory = new DateExpressionFactory();

	public DateExpressionFunction(List eval)
			throws NamedFunction.InvalidNumberOfArguments {
		super(factory, eval);
		checkNumberOfArguments(1, 2);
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
			return null;
		}

		final String str = value.toString();
		final String tzStr;
		// Stays null when only one argument is given, which leaves the choice of zone to
		// DateTime.parseDate.
		TimeZone tz = null;
		if (numberOfArguments() > 1) {
			tzStr = argumentValue(1).toString();
			// TimeZone.getTimeZone returns GMT for an unrecognised ID, so a misspelled zone is
			// parsed in GMT rather than failing.
			tz = TimeZone.getTimeZone(tzStr);
		}

		final Date date;
		try {
			date = DateTime.parseDate(str, tz);
		} catch (ParseException e) {
			return null;
		}
		// A null result from parseDate is treated like a failed parse.
		if (date == null) {
			return null;
		}

		return new FormattedDate(date);
	}

}
