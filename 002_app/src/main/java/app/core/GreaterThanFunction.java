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
 * Function that returns the greater-than comparison of two arguments.
 */
public class GreaterThanFunction extends BinaryOperatorFunction {
	
	/**
	 * Instance of the factory for this function.
	 */
	public static final FunctionFactory factory = new GreaterThanFunctionFactory();

	/**
	 * Create an instance.
	 * 
	 * @param args The function arguments.
	 * 
	 * @throws NamedFunction.InvalidNumberOfArguments The number of arguments is not correct.
	 */
	public GreaterThanFunction(List<Expression> args) throws InvalidNumberOfArguments {
		super(factory,args);
		
		// Check count
		checkArgumentCount(2,2);
	}
	
	/**
	 * Create an instance (with the implicit factory).
	 * 
	 * @param arg1 The first argument.
	 * @param arg2 The second argument.
	 */
	public GreaterThanFunction(Expression arg1, Expression arg2) {
		super(factory,ListUtils.listOf(new Expression[]{arg1,arg2}));
	}

	// Override
	@Override
	protected Expression combine(NamedFunction left, NamedFunction right) {
		Expression combined = left.combineGreaterThan(right);
		if (combined != null) {
			return combined;
		}
		
		// Try the mirrored comparison
		Expression mirrored = right.combineLessThan(left);
		if (mirrored != null) {
			return mirrored;
		}
		return null;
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
		
		// Get argument values
		Object arg0 = evaluateArgument(0);
		Object arg1 = evaluateArgument(1);
		
		// Determine types of arguments
		if (arg0 == null) {
			if (arg1 == null) {
				return false;
			} else {
				return true;
			}
		} else if (arg1 == null) {
			return false;
		} else {

			// Try to numeric compare
			int result = NumericComparator.compare(arg0,arg1);
			if (result == Integer.MIN_VALUE) {
				
				// Try to comparable compare
				result = CompareUtils.compareComparables(arg0,arg1);
				if (result == Integer.MIN_VALUE) {
					
					// Using fallback mechanism of CompareUtils
					result = CompareUtils.compareWithFallback(arg0,arg1);
					
					// Value compare must both support the fallback mechanism
					if (result == Integer.MIN_VALUE) {
						return false;
					}
				}
			}
			
			// Result must be positive to be greater than 
			return (result > 0)?true:false;
		}
	}
}
