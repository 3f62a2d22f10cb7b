/*
 * Formats a date-like value as text. An optional second argument supplies the SimpleDateFormat
 * pattern, and a built-in day-month-year pattern is used when that argument is absent or null.
 * evaluate resolves both arguments. It then formats the single value or, for a Collection, maps
 * every element through DateFormatMapper, which calls back into formatDate with the same pattern.
 * formatDate accepts a Date, a Number of epoch milliseconds, or any other value parsed from its
 * string form. It yields null when that parse fails.
 */
package app.core;

import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.function.NamedFunction.InvalidNumberOfArguments;
import arc.message.DimeRecord;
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
import arc.utils.DateTime;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Formats a date using the specified format (see the SimpleDateFormat
 * documentation for an explanation of the format string) with the optional
 * format parameter.
 * 
 * <pre>
 * &lt;expression&gt;dateformat(&lt;number&gt;, &lt;format&gt;)&lt;/expression&gt;
 * </pre>
 */
public class DateFormatFunction extends NamedFunction {

	/**
	 * Factory to create this function.
	 */
	public static final FunctionFactory factory = new DateFormatFunctionFactory();
	
	/**
	 * Constructor accepts the child expression which will be formatted.
	 */
	public DateFormatFunction(List args) throws InvalidNumberOfArguments {
		
		super(factory, args);
		
		// One or two arguments are accepted: the value and, optionally, the pattern.
		checkArgumentCount(1, 2);
	}
	
	/** Formats the date. */
	@Override
	public Object evaluate()
		throws
				HierarchicalId.ExNotHierarchicalId,
				XmlDocType.ExInvalid,
				FunctionErrorException, MissingElementContextException, DimeRecord.ExInvalidDIMEFormat,
				ExAuthenticationFailure, ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked,
				ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired, ExLoginIdentityFailure,
				ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch, ExServer, ExSessionInvalid,
				XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, IOException,
				ParseException, ParserConfigurationException, SAXException {
		
		Object value  = evaluateArgument(0);
		
		// A null value returns null before the pattern argument is evaluated at all.
		if(value == null) {
			return null;
		}

		String format = null;
		
		if(argumentCount() > 1) {
			
			Object parameter = evaluateArgument( 1 );
			
			// A pattern argument that evaluates to null counts as missing, so the default applies.
			// Any non-null value is used through its toString.
			if( parameter != null ) {
				format = parameter.toString();
			}
		}
		
		// In the default, MMM gives an abbreviated month name in the default locale and HH a
		// 24-hour clock.
		if(format == null) {
			format = "dd-MMM-yyyy HH:mm:ss";
		}
		
		// A Collection is formatted element by element through formatDate rather than as one
		// value. The returned object is whatever RecordCollections.mapAll builds.
		if(value instanceof Collection) {
			return RecordCollections.mapAll((Collection) value, new DateFormatMapper( this, format ) );
		}
		
		return formatDate(value, format);
	}

	/**
	 * Package-private so DateFormatMapper can reuse it for each element. Parse failures become
	 * null, but an invalid pattern makes the SimpleDateFormat constructor throw
	 * IllegalArgumentException, which reaches the caller.
	 */
	Object formatDate(Object value, String format) {
		// CONVERSION
		Date d = null;
		
		if( value instanceof Date ) {
			d = (Date) value;
		} else if( value instanceof Number ) {
			// Numbers are read as milliseconds since the epoch after longValue truncation, so
			// 1500.9 becomes 1500 ms.
			d = new Date( ((Number)value).longValue() );
		} else {
			try {
				// Any other value, including a string of digits, goes to DateTime.parseDate in its
				// string form. Any Throwable from that call yields null instead of an error.
				d = DateTime.parseDate( value.toString() );
			} catch( Throwable e ){
				return null;
			}
		}

		// FORMAT DATE
		if(d != null) {
			// A new SimpleDateFormat is built on each call, so no formatter instance is shared
			// between calls or threads.
			return new SimpleDateFormat(format).format(d);
		}
		
		// Reached only when parsing returned null rather than throwing.
		return null;
	}
}
