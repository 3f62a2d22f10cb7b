/*
 * Implements the two-argument subtract function over numbers and dates. evaluate evaluates both
 * arguments and, if one is null, returns the other unchanged. Otherwise it picks an arithmetic
 * path from the runtime types: Long and Integer combinations, BigDecimal mixed with the common
 * numeric wrappers, a double fallback, and dates handled as epoch milliseconds. Any type pair it
 * does not recognise gives null.
 */
package app.core;

import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.function.NamedFunction;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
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

/**
 * Subtracts the second argument from the first argument.
 * <pre>
 * subtract(a,b)
 * </pre>
 * If either argument is null, the other argument is returned.
 */
public class SubtractFunction extends NamedFunction {

    public static final FunctionFactory FACTORY = new SubtractFunctionFactory();

    public SubtractFunction(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, arguments);
        checkNumberOfArguments(2, 2);
    }

    /**
     * Builds the function directly from two expressions, bypassing checkNumberOfArguments; the
     * two-element list always has the right count.
     */
    public SubtractFunction(Expression lhs, Expression rhs) {
        super(FACTORY, ListUtils.listOf(new Expression[]{lhs, rhs}));
    }

    @Override
    public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException, MissingElementContextException, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {
        Object lhs = argumentValue(0);
        Object rhs = argumentValue(1);
        if (lhs == null) {
            // subtract(null, 5) therefore returns 5, not -5; the right-hand value is not negated.
            return rhs;
        } else if (rhs == null) {
            return lhs;
        }

        if (lhs instanceof Number) {
            Number lNum = (Number) lhs;
            if (rhs instanceof Number) {
                Number rNum = (Number) rhs;
                if (lNum instanceof Long) {
                    if (rNum instanceof Long) {
                        // Long combined with Integer is computed in long arithmetic and boxed as a
                        // Long.
                        return lNum.longValue() - rNum.longValue();
                    } else if (rNum instanceof Integer) {
                        return lNum.longValue() - rNum.intValue();
                    }
                }
                if (lNum instanceof Integer) {
                    if (rNum instanceof Integer) {
                        // Integer minus Integer stays in int and wraps on overflow. For example,
                        // Integer.MIN_VALUE minus 1 gives Integer.MAX_VALUE.
                        return lNum.intValue() - rNum.intValue();
                    } else if (rNum instanceof Long) {
                        return lNum.longValue() - rNum.longValue();
                    }
                }
                // BigDecimal results keep decimal precision. BigDecimal.valueOf(double) uses the
                // double's string form, and a Float is widened to double first, so 0.1f enters as
                // 0.10000000149011612.
                if (lNum instanceof BigDecimal) {
                    if (rNum instanceof BigDecimal) {
                        return ((BigDecimal) lNum).subtract((BigDecimal) rNum);
                    } else if (rNum instanceof Double) {
                        return ((BigDecimal) lNum).subtract(BigDecimal.valueOf(((Double) rNum).doubleValue()));
                    } else if (rNum instanceof Float) {
                        return ((BigDecimal) lNum).subtract(BigDecimal.valueOf(((Float) rNum).floatValue()));
                    } else if (rNum instanceof Long) {
                        return ((BigDecimal) lNum).subtract(BigDecimal.valueOf(((Long) rNum).longValue()));
                    } else if (rNum instanceof Integer) {
                        return ((BigDecimal) lNum).subtract(BigDecimal.valueOf(((Integer) rNum).intValue()));
                    }
                } else if (rNum instanceof BigDecimal) {
                    // Computed as -rhs + lhs, which equals lhs - rhs. For example, Integer 5 minus
                    // BigDecimal 1.5 gives 3.5 as a BigDecimal.
                    if (lNum instanceof Double) {
                        return ((BigDecimal) rNum).negate().add(BigDecimal.valueOf(((Double) lNum).doubleValue()));
                    } else if (lNum instanceof Float) {
                        return ((BigDecimal) rNum).negate().add(BigDecimal.valueOf(((Float) lNum).floatValue()));
                    } else if (lNum instanceof Long) {
                        return ((BigDecimal) rNum).negate().add(BigDecimal.valueOf(((Long) lNum).longValue()));
                    } else if (lNum instanceof Integer) {
                        return ((BigDecimal) rNum).negate().add(BigDecimal.valueOf(((Integer) lNum).intValue()));
                    }
                }
                // Every other numeric pair, such as Long minus Double or combinations with Short
                // or BigInteger, falls through to here. For example, Long 5 minus Double 1.5 gives
                // the Double 3.5.
                return lNum.doubleValue() - rNum.doubleValue();
            } else if (rhs instanceof Date) {
                Date rDate = (Date) rhs;
                if (lNum instanceof Long) {
                    return lNum.longValue() - rDate.getTime();
                } else if (lNum instanceof Integer) {
                    return lNum.intValue() - rDate.getTime();
                }
                return lNum.doubleValue() - rDate.getTime();
            }
        } else if (lhs instanceof Date) {
            Date lDate = (Date) lhs;
            if (rhs instanceof Date) {
                Date rDate = (Date) rhs;
                // Date minus Date yields the millisecond difference as a Long. For example, two
                // dates one second apart give 1000.
                return lDate.getTime() - rDate.getTime();
            } else if (rhs instanceof Number) {
                Number rNum = (Number) rhs;
                if (rNum instanceof Long) {
                    return lDate.getTime() - rNum.longValue();
                } else if (rNum instanceof Integer) {
                    return lDate.getTime() - rNum.intValue();
                }
                return lDate.getTime() - rNum.doubleValue();
            }
        }
        // Reached for unsupported pairs, such as a String on either side or a Number with a value
        // that is neither a Number nor a Date.
        return null;
    }

}
