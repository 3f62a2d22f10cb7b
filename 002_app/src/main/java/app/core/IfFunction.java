/*
 * Implements the 'if' function: a condition converted to boolean by BooleanUtil, a value returned
 * when it is true and a value returned when it is false. Only the chosen branch argument is
 * evaluated. The condition, thenValue and elseValue fields give a stored form. evaluate, simplify
 * and toString consult these fields before the argument list, and use the argument list when the
 * fields are null.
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
 * The 'if' function
 * 	
 */
public class IfFunction extends NamedFunction {

	public static final FunctionFactory FACTORY = new IfFactory();
	
	public IfFunction(List args) throws InvalidNumberOfArguments {
		super(FACTORY, args);
		
		validateArgCount(3, 3);
	}
	
	//
	// Simplification
	//
	
	@Override
	protected Expression simplify() throws InvalidNumberOfArguments {
		// With a stored condition, this returns null instead of a simplified expression; otherwise
		// the base class simplifies.
		if (condition != null) {
			return null;
		}
		return super.simplify();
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
		// Uses the stored condition when it is set, otherwise evaluates argument 0.
		boolean cond = (condition==null ? BooleanUtil.toBoolean(argument(0)) : BooleanUtil.toBoolean(condition));
		Object result;
		
		// When thenValue is set, the stored branches win, and elseValue is returned as it is, even
		// if null.
		if (thenValue != null) {
			result = (cond ? thenValue : elseValue);
		}
		else {
			// Only the selected branch is evaluated; for example, if(true, a, b) evaluates
			// argument 1 and never argument 2.
			result = (cond ? argument(1) : argument(2));
		}
		
		return result;
	}
	
	//
	// Core Methods
	//
	
	@Override
	public String toString() {
		// With no arguments, the stored fields print as name(condition,then,else). All three
		// fields are dereferenced, so each must be non-null here.
		if (argumentCount() == 0) {
			StringBuffer str = new StringBuffer();
			str.append(getName());
			str.append('(');
			str.append(condition.toString());
			str.append(',');
			str.append(thenValue.toString());
			str.append(',');
			str.append(elseValue.toString());
			str.append(')');
			return str.toString();
		}
		return super.toString();
	}
	
	private Object condition;
	private Object thenValue;
	private Object elseValue;
}
