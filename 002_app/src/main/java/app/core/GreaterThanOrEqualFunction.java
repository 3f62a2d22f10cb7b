/*
 * Implements the 'gte' operator, which evaluates both arguments and returns a Boolean saying
 * whether the first is greater than or equal to the second. Every instance passes the shared
 * static factory to the base class. The list constructor checks the argument count, and the
 * two-expression constructor builds that list directly. Evaluation tries three comparators in
 * turn, moving to the next whenever the current one returns Integer.MIN_VALUE. combine lets two
 * function operands merge, asking f1 first and then f2.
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
import arc.mf.client.util.ListUtil;

/**
 * The 'gte' function, greater than or equal
 * 	
 */
public class GreaterThanOrEqualFunction extends BinaryOperatorFunction {
	
	public static final FunctionFactory FACTORY = new GreaterThanOrEqualFactory();
	
	public GreaterThanOrEqualFunction(List args) throws InvalidNumberOfArguments {
		super(FACTORY, args);
		
		validateArgCount(2, 2);
	}
	
	/**
	 * No count check is needed here because the list is built from exactly two operands.
	 */
	public GreaterThanOrEqualFunction(Expression ea1, Expression ea2) {
		super(FACTORY, ListUtil.listOf(ea1, ea2));
	}
	
	@Override
	protected Expression combine(NamedFunction f1, NamedFunction f2)
	{
		Expression comb;
		
		// Gives the first operand the first chance to merge. If it returns null, the second
		// operand is asked to merge from the first, and null means neither could.
		comb = f1.mergeWith(f2);
		if (comb != null) return comb;
		
		comb = f2.mergeFrom(f1);
		if (comb != null) return comb;
		
		return null;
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
		Object o1 = argument(0);
		Object o2 = argument(1);
		
		// handle nulls
		if (o1 == null) {
			return true;
		}
		if (o2 == null) {
			return false;
		}
		
		// Integer.MIN_VALUE means the values could not be compared; try the next comparison
		int cmp = NumericComparator.compare(o1, o2);
		if (cmp == Integer.MIN_VALUE) {
			cmp = CompareUtils.compareComparables(o1, o2);
			if (cmp == Integer.MIN_VALUE) {
				cmp = CompareUtils.compareWithFallback(o1, o2);
				if (cmp == Integer.MIN_VALUE) {
					// When no comparator can order the pair, the operator answers false instead of
					// failing.
					return false;
				}
			}
		}
		// cmp of 0 (equal) or any positive value gives true; for example, a cmp of -1 gives false.
		return (cmp >= 0);
	}
}
