/*
 * Evaluates exactly one argument expression and turns the result into a boolean through
 * ConvertFunction.toBoolean, which delegates to BooleanUtil. The constructor enforces the single
 * argument, so evaluate and unwrap can read argument 0 without bounds checks. During unwrapping,
 * an argument that is itself a NamedFunction may hand back its own boolean expression, which then
 * replaces this wrapper.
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

/**
 * Function that converts its argument to a boolean value.
 */
public class BooleanFunction extends NamedFunction {
	
	/**
	 * Instance of the factory for this function.
	 */
	public static final FunctionFactory factory = new BooleanFunctionFactory();
	
	/**
	 * Create an instance.
	 * 
	 * @param args The function arguments.
	 * 
	 * @throws NamedFunction.InvalidNumberOfArguments The number of arguments is not correct.
	 */
	public BooleanFunction(List<Expression> args) throws InvalidNumberOfArguments {
		// The factory and arguments go to the superclass first, so the count check below can
		// inspect them; anything other than exactly one argument throws InvalidNumberOfArguments.
		super(factory,args);
		
		// Check count
		checkArgumentCount(1,1);
	}
	
	// Override
	@Override
	protected Expression unwrap() {
		Expression arg = getArgument(0);
		if (arg instanceof NamedFunction) {
			// A null from toBooleanExpression means the argument offers no replacement, so control
			// falls through and this function stays in the tree.
			Expression unwrapped = ((NamedFunction)arg).toBooleanExpression();
			if (unwrapped != null) {
				return unwrapped;
			}
		}
		// Keeping this instance means the conversion still happens at run time in evaluate.
		return this;
	}
	
	// Override
	@Override
	public Object evaluate()
		throws
			HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid,
			FunctionErrorException, MissingElementContextException, DimeRecord.ExInvalidDIMEFormat,
			ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain,
			ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
			ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
			ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch,
			ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError,
			ExSyntaxError, XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {
		
		// Extract argument
		Object value = evaluateArgument(0);
		
		// Convert and return
		return ConvertFunction.toBoolean(value);
	}
}
