/*
 * Implements 'isdate', which reports whether the first argument's text parses as a date under a
 * SimpleDateFormat pattern. The pattern comes from an optional second argument and otherwise uses
 * a built-in default. A fresh formatter is created on each call, and parsing is strict. Null input
 * and existing Date values are passed through instead of becoming a Boolean.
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
import java.text.SimpleDateFormat;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The 'isdate' function
 * 	
 */
public class IsDateFunction extends NamedFunction {
	
	public static final FunctionFactory FACTORY = new IsDateFactory();
	
	public IsDateFunction(List args) throws InvalidNumberOfArguments {
		super(FACTORY, args);
		
		validateArgCount(1, 2);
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
		boolean ok;
		// The default pattern applies when there is no second argument or when it evaluates to
		// null.
		String fmtpat = "dd-MMM-yyyy HH:mm:ss";
		
		Object value = argument(0);
		if (value == null) {
			// Null input yields null rather than false.
			return null;
		}
		if (value instanceof java.util.Date) {
			// An existing java.util.Date is returned as itself, not as the Boolean true, so
			// callers can receive a Date here.
			return value;
		}
		if (argumentCount() > 1) {
			Object pat = argument(1);
			if (pat != null) {
				fmtpat = pat.toString();
			}
		}
		
		SimpleDateFormat fmt = new SimpleDateFormat(fmtpat);
		try {
			// Strict parsing rejects out-of-range fields, such as a day of 32, instead of rolling
			// them over. DateFormat.parse still accepts text that has trailing characters after a
			// valid date.
			fmt.setLenient(false);
			fmt.parse(value.toString());
			ok = true;
		}
		catch (Throwable t) {
			// A malformed pattern throws from the constructor above, outside this try, so only
			// parse failures become false.
			ok = false;
		}
		
		return ok;
	}
}
