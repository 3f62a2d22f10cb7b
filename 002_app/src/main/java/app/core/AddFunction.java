/*
 * Adds two evaluated arguments, choosing the kind of result from their runtime types. A null
 * argument yields the other argument unchanged. Integer and Long pairs add as whole numbers. A
 * BigDecimal paired with a BigDecimal, Double, Float, Long or Integer gives a BigDecimal, and
 * other Number pairs fall back to double. Dates contribute their millisecond time. If a String is
 * involved, or no numeric or date rule matches, both values are joined as text.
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
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import arc.mf.client.util.ListUtil;

/**
 * (the first argument) + (the second argument).
 */
public class AddFunction extends NamedFunction {
	/**
	 * Shared factory that every constructor passes to the superclass, so all instances report the
	 * same function.
	 */
	public static final FunctionFactory FACTORY = new AddFunctionFactory();

	public AddFunction(List args) throws NamedFunction.InvalidNumberOfArguments {
		super(FACTORY, args);
		// Rejects a call unless it has exactly two arguments.
		checkNumberOfArguments(2, 2);
	}

	/**
	 * Builds the expression directly from two operands; no count check is needed because exactly
	 * two are supplied.
	 */
	public AddFunction(Expression e1, Expression e2) {
		super(FACTORY, ListUtil.listOf(new Expression[] { e1, e2 }));
	}

	@Override
	public Object evaluate() throws HierarchicalId.ExNotHierarchicalId,
			XmlDocType.ExInvalid, FunctionErrorException,
			MissingElementContextException, DimeRecord.ExInvalidDIMEFormat,
			ServerClient.ExAuthenticationFailure,
			ServerClient.ExAuthenticationFailureAttemptsRemain,
			ServerClient.ExAuthenticationFailureLocked,
			ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
			ServerClient.ExAuthenticationPasswordExpired,
			ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
			ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
			ServerClient.ExOutputMismatch, ServerClient.ExServer,
			ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
			XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, IOException,
			ParseException, ParserConfigurationException, SAXException {
		Object o1 = argumentValue(0);
		Object o2 = argumentValue(1);
		// When both values are null, o2 is returned, so the result is null.
		if (o1 == null) {
			return o2;
		} else if (o2 == null) {
			return o1;
		} else {
			if (o1 instanceof Number) {
				Number n1 = (Number) o1;
				if (o2 instanceof Number) {
					Number n2 = (Number) o2;
					// Long with Long or Integer sums as a long; any other n2 type drops through to
					// the later checks.
					if (n1 instanceof Long) {
						if (n2 instanceof Long) {
							return n1.longValue() + n2.longValue();
						} else if (n2 instanceof Integer) {
							return n1.longValue() + n2.intValue();
						}
					}
					if (n1 instanceof Integer) {
						if (n2 instanceof Integer) {
							return n1.intValue() + n2.intValue();
						} else if (n2 instanceof Long) {
							// Integer plus Long widens both to long, so 2 + 3L gives 5L.
							return n1.longValue() + n2.longValue();
						}
					}
					if (n1 instanceof BigDecimal) {
						if (n2 instanceof BigDecimal) {
							return ((BigDecimal) n1).add((BigDecimal) n2);
						} else if (n2 instanceof Double) {
							// BigDecimal.valueOf(double) goes through the double's string form, so
							// 1.5 plus 0.1 gives exactly 1.6.
							return ((BigDecimal) n1).add(BigDecimal
									.valueOf((Double) n2));
						} else if (n2 instanceof Float) {
							return ((BigDecimal) n1).add(BigDecimal
									.valueOf((Float) n2));
						} else if (n2 instanceof Long) {
							return ((BigDecimal) n1).add(BigDecimal
									.valueOf((Long) n2));
						} else if (n2 instanceof Integer) {
							return ((BigDecimal) n1).add(BigDecimal
									.valueOf((Integer) n2));
						}
					} else if (n2 instanceof BigDecimal) {
						if (n1 instanceof Double) {
							return ((BigDecimal) n2).add(BigDecimal
									.valueOf((Double) n1));
						} else if (n1 instanceof Float) {
							return ((BigDecimal) n2).add(BigDecimal
									.valueOf((Float) n1));
						} else if (n1 instanceof Long) {
							return ((BigDecimal) n2).add(BigDecimal
									.valueOf((Long) n1));
						} else if (n1 instanceof Integer) {
							return ((BigDecimal) n2).add(BigDecimal
									.valueOf((Integer) n1));
						}
					}
					// Covers every numeric pair not matched above, such as Long with Double or a
					// Short operand; for example 1L + 0.5 gives 1.5 as a Double.
					return n1.doubleValue() + n2.doubleValue();
				}
				// Number plus Date adds the date's millisecond time, and the result is a number
				// rather than a Date.
				if (o2 instanceof Date) {
					Date d2 = (Date) o2;
					if (n1 instanceof Long) {
						return (n1.longValue() + d2.getTime());
					} else if (n1 instanceof Integer) {
						return (n1.intValue() + d2.getTime());
					}
					return n1.doubleValue() + d2.getTime();
				}
			}
			if (o1 instanceof Date) {
				Date d1 = (Date) o1;
				if (o2 instanceof Date) {
					Date d2 = (Date) o2;
					// Two Dates sum their millisecond values into a long.
					return (d1.getTime() + d2.getTime());
				} else if (o2 instanceof Number) {
					Number n2 = (Number) o2;
					if (n2 instanceof Long) {
						return (d1.getTime() + n2.longValue());
					} else if (n2 instanceof Integer) {
						return (d1.getTime() + n2.intValue());
					}
					return d1.getTime() + n2.doubleValue();
				}
			}
			// A Number with a String arrives here because the numeric branch returns nothing for
			// it, so 5 and "a" give "5a".
			if (o1 instanceof String || o2 instanceof String) {
				return o1.toString() + o2.toString();
			}
		}
		// Reached when both values are non-null and no rule matched, for example two Booleans,
		// which are joined as text.
		return o1.toString() + o2.toString();
	}
}
