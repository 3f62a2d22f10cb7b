/*
 * Evaluates the product of two child expressions and picks the result type from the operand types.
 * The list constructor, which MultiplyFactory calls under the name "multiply", checks for exactly
 * two children. evaluate reads both operands through arg and works through a chain of instanceof
 * tests. A null operand gives 0, and Long and Integer pairs stay integral. A BigDecimal paired
 * with a Double, Float, Long or Integer stays BigDecimal, and every other numeric pair becomes a
 * double.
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
import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import arc.mf.client.util.ListUtil;

/**
 * Arithmetic product of two child expressions.
 */
public class Multiply extends NamedFunction {


    /**
     * Every instance shares this factory and passes it to the superclass constructor, which ties
     * each node to the "multiply" name.
     */
    public static final FunctionFactory FACTORY = new MultiplyFactory();


    /**
     * The arity is checked after super, so a list with fewer or more than two children fails with
     * InvalidNumberOfArguments.
     */
    public Multiply(List children) throws NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, children);
        checkArity(2, 2);
    }


    /**
     * This constructor builds the node directly in code and skips the arity check, since exactly
     * two children are always supplied.
     */
    public Multiply(Expression lhs, Expression rhs) {
        super(FACTORY, ListUtil.listOf(new Expression[]{lhs, rhs}));
    }


    @Override
    public Object evaluate()
            throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException,
            MissingElementContextException, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError,
            XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {
        // Both arg calls run before either null check, so the second operand is read even when the
        // first is null.
        Object lhs = arg(0);
        Object rhs = arg(1);
        // For product, a null operand yields zero.
        if (lhs == null) {
            // The zero is a boxed Integer, whatever the type of the other operand.
            return 0;
        }
        if (rhs == null) {
            return 0;
        }
        if (lhs instanceof Number) {
            Number lhsNum = (Number) lhs;
            if (rhs instanceof Number) {
                Number rhsNum = (Number) rhs;
                // some preliminary mangling to promote constants to find
                // a minimal common type.
                if (lhsNum instanceof Long) {
                    if (rhsNum instanceof Long) {
                        // A Long times a Long is a plain long multiplication, returned as a Long.
                        return lhsNum.longValue() * rhsNum.longValue();
                    }
                    if (rhsNum instanceof Integer) {
                        // An Integer on the right is widened to long, so 3L times 4 gives Long 12.
                        return lhsNum.longValue() * rhsNum.intValue();
                    }
                }
                if (lhsNum instanceof Integer) {
                    if (rhsNum instanceof Integer) {
                        // The multiplication is done in long, which holds the exact product of any
                        // two ints because the product's magnitude is at most 2^62.
                        long product = lhsNum.longValue() * rhsNum.longValue();
                        // The int cast round-trips only when the product fits in an int. For
                        // example, 6 times 7 gives Integer 42. But 50000 times 50000 is
                        // 2,500,000,000, which is above 2,147,483,647, so it comes back as a Long.
                        if (product == (int) product) {
                            return (int) product;
                        }
                        return product;
                    }
                    if (rhsNum instanceof Long) {
                        // This mirrors the Long-times-Integer case with the operands swapped.
                        return lhsNum.longValue() * rhsNum.longValue();
                    }
                }
                // A BigDecimal on the left stays exact for Double, Float, Long and Integer
                // partners. Any other partner type, such as BigInteger, falls through to the
                // double product at the end.
                if (lhsNum instanceof java.math.BigDecimal) {
                    if (rhsNum instanceof java.math.BigDecimal) {
                        return ((java.math.BigDecimal) lhsNum)
                                .multiply((java.math.BigDecimal) rhsNum);
                    }
                    if (rhsNum instanceof Double) {
                        // BigDecimal.valueOf(double) goes through Double.toString, so a Double 0.1
                        // becomes exactly 0.1, not the long binary expansion that new
                        // BigDecimal(0.1) would give.
                        return ((java.math.BigDecimal) lhsNum)
                                .multiply(java.math.BigDecimal
                                        .valueOf((Double) rhsNum));
                    }
                    if (rhsNum instanceof Float) {
                        // The Float is unboxed and widened to double before BigDecimal.valueOf is
                        // applied.
                        return ((java.math.BigDecimal) lhsNum)
                                .multiply(java.math.BigDecimal
                                        .valueOf((Float) rhsNum));
                    }
                    if (rhsNum instanceof Long) {
                        return ((java.math.BigDecimal) lhsNum)
                                .multiply(java.math.BigDecimal
                                        .valueOf((Long) rhsNum));
                    }
                    if (rhsNum instanceof Integer) {
                        return ((java.math.BigDecimal) lhsNum)
                                .multiply(java.math.BigDecimal
                                        .valueOf((Integer) rhsNum));
                    }
                } else {
                    // These are the same conversions with the BigDecimal on the right. BigDecimal
                    // multiplication is commutative and the result's scale is the sum of both
                    // scales, so the order does not change the result.
                    if (rhsNum instanceof java.math.BigDecimal) {
                        if (lhsNum instanceof Double) {
                            return ((java.math.BigDecimal) rhsNum)
                                    .multiply(java.math.BigDecimal
                                            .valueOf((Double) lhsNum));
                        }
                        if (lhsNum instanceof Float) {
                            return ((java.math.BigDecimal) rhsNum)
                                    .multiply(java.math.BigDecimal
                                            .valueOf((Float) lhsNum));
                        }
                        if (lhsNum instanceof Long) {
                            return ((java.math.BigDecimal) rhsNum)
                                    .multiply(java.math.BigDecimal
                                            .valueOf((Long) lhsNum));
                        }
                        if (lhsNum instanceof Integer) {
                            return ((java.math.BigDecimal) rhsNum)
                                    .multiply(java.math.BigDecimal
                                            .valueOf((Integer) lhsNum));
                        }
                    }
                }
                // This is the fallback for every other numeric pair. For example, Integer 2 times
                // Double 1.5 gives Double 3.0, and Long with Double, or Short with anything, also
                // lands here.
                return lhsNum.doubleValue() * rhsNum.doubleValue();
            }
            // AssertionError is an Error, not an Exception, so callers that catch Exception will
            // not catch it. It is thrown whether or not assertions are enabled.
            throw new AssertionError("Multiply: not a number: " + rhs);
        }
        throw new AssertionError("Multiply: not a number: " + lhs);
    }

}
