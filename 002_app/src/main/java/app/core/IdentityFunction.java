/*
 * Implements 'identity', which returns either a constant held in the value field or its single
 * evaluated argument. The list constructor requires exactly one argument. The value constructor
 * gives the base class a null argument list and stores the constant instead. simplify, evaluate
 * and toString each check the constant first and defer to the argument or to the base class when
 * it is null.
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

/**
 * The 'identity' function
 * 	
 */
public class IdentityFunction extends NamedFunction {
	
	public static final FunctionFactory FACTORY = new IdentityFactory();
	
	public IdentityFunction(List args) throws InvalidNumberOfArguments {
		super(FACTORY, args);
		
		validateArgCount(1, 1);
	}
	
	public IdentityFunction(Object value) {
		// The constant takes the place of arguments, so the base class receives a null list.
		super(FACTORY, null);
		
		this.value = value;
	}
	
	@Override
	protected Expression simplify() throws InvalidNumberOfArguments {
		// A held constant needs no further simplification, so the instance returns itself; a null
		// constant falls back to the base simplification.
		if (value != null) {
			return this;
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
		// A null value means this instance came from the list constructor or holds a null
		// constant, so the single argument is evaluated instead.
		if (value == null) {
			return argument(0);
		}
		return value;
	}
	
	//
	// Core Methods
	//
	
	@Override
	public String toString() {
		if (argumentCount() == 0) {
			// With no arguments, the constant is printed through its own toString, or as the word
			// null.
			return value==null ? "null" : value.toString();
		}
		return super.toString();
	}
	
	/**
	 * Set only by the value constructor; it stays null for list-built instances.
	 */
	private Object value;
}
