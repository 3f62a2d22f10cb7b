/*
 * Evaluates a single argument and returns its absolute value. Integer and Long results keep their
 * type, Short is widened to an int result, and any other Number becomes a double. A null argument
 * gives null, and any non-numeric value gives NaN. The function is built through the static
 * factory, whose name "abs" is the key FunctionRegistry stores it under.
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
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Returns the absolute value of a number.
 * 
 */
public class AbsFunction extends NamedFunction {

	/** The factory. */
	public static final FunctionFactory factory = new AbsFunctionFactory();
	
	/**
	 * Constructor accepts the child expression which will be converted.
	 */
	public AbsFunction(List args) throws InvalidNumberOfArguments {

		super(factory, args);
		
		// Minimum and maximum are both 1, so only a single argument passes. The constructor
		// declares InvalidNumberOfArguments for any other count.
		checkArgumentCount(1, 1);
	}

	/** Evaluates the expression. */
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
		
		// The argument expression is evaluated on each call, so the result follows whatever the
		// argument yields at that moment.
		Object value = evaluateArgument(0);
		
		// A null argument passes straight through as null instead of becoming NaN.
		if(value == null) {
			return null;
		}

		// Integer and Long are tested before the generic Number branch so their results stay
		// integral; Integer -7 gives Integer 7, not 7.0.
		if(value instanceof Integer) {
			Integer i = (Integer) value;
			return
				Math.abs(i.intValue());
		}
		
		if(value instanceof Long) {
			Long l = (Long) value;
			return
				Math.abs(l.longValue());
		}
		
		// Math.abs has no short overload, so the short is widened and Short -3 comes back as
		// Integer 3.
		if(value instanceof Short) {
			Short l = (Short) value;
			return
				Math.abs(l.shortValue());
		}
		
		// Every other Number, such as Double, Float, Byte or BigDecimal, goes through doubleValue,
		// so Byte -2 gives Double 2.0. A numeric String such as "-5" is not a Number and falls
		// through to NaN.
		if(value instanceof Number) {
			Number n = (Number) value;
			return
				Math.abs(n.doubleValue());
		}
		
		/* If it's not a number, then we return NaN. */
		return Double.NaN;
	}
}
