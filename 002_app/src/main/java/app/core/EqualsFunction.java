/*
 * Equality function with two arguments. evaluate fetches both argument values and passes them to
 * valuesEqual, which is public so other code can call it directly. valuesEqual treats two nulls as
 * equal and a single null as unequal. It then tries a numeric comparison, a Comparable comparison
 * and a fallback comparison in turn, moving to the next whenever a step returns Integer.MIN_VALUE,
 * its "cannot compare" signal. combine lets either operand merge with the other into one
 * expression.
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

public class EqualsFunction extends BinaryOperatorFunction {

	public static final FunctionFactory factory = new EqualsFunctionFactory();

	public EqualsFunction(List arguments) throws NamedFunction.InvalidNumberOfArguments {
		super(factory, arguments);
		checkNumberOfArguments(2, 2);
	}

	/**
	 * Builds the function straight from two expressions and skips the count check, since the array
	 * always holds two.
	 */
	public EqualsFunction(Expression arg0, Expression arg1) {
		super(factory, ListUtils.listOf(new Expression[]{arg0, arg1}));
	}

	@Override
	protected Expression combine(NamedFunction left, NamedFunction right) {
		// Tries merging right into left first, then left into right only if that returns null. A
		// null result means no merge was possible.
		Expression result = left.combineWith(right);
		if (result != null) {
			return result;
		}
		result = right.combineWith(left);
		if (result != null) {
			return result;
		}
		return null;
	}

	@Override
	public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException, MissingElementContextException, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {
		Object v0 = argumentValue(0);
		Object v1 = argumentValue(1);
		return valuesEqual(v0, v1);

	}

	public static boolean valuesEqual(Object v0, Object v1) {
		if (v0 == null) {
			if (v1 == null) {
				return true;
			} else {
				return false;
			}
		} else {
			if (v1 == null) {
				return false;
			} else {
				// Integer.MIN_VALUE means NumericComparator could not handle this pair, for
				// example a String against a Number.
				int result = NumericComparator.compare(v0, v1);
				if (result == Integer.MIN_VALUE) {
					result = CompareUtils.compareComparables(v0, v1);
					if (result == Integer.MIN_VALUE) {
						result = CompareUtils.compareWithFallback(v0, v1);
						if (result == Integer.MIN_VALUE) {
							// Values that no strategy can compare count as unequal rather than
							// raising an error.
							return false;
						}
					}
				}
				// Mixed numeric types compare by value, so Integer 3 against Double 3.0 runs
				// compareDouble(3.0, 3), which gives 0 and therefore true.
				return (result == 0);
			}
		}
	}

}
