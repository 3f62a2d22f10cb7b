/*
 * Multiplies two evaluated numeric arguments, choosing the result type from the operand types so
 * that integer and decimal inputs avoid floating-point rounding. If either operand is null the
 * result is 0, and a non-numeric operand raises AssertionError. A second constructor builds the
 * node directly from two already parsed expressions.
 */
package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The multiply function, used for multiplying a pair of numerics.
 */
public class MultiplyFunction extends NamedFunction {

    public static final FunctionFactory FACTORY = new MultiplyFunctionFactory();

    public MultiplyFunction(List argumentList) throws InvalidNumberOfArguments {
        super(FACTORY, argumentList);
        // Exactly two arguments are required when the node is built from a parsed list.
        checkArgumentCount(2, 2);
    }

    public MultiplyFunction(Expression left, Expression right) {
        // Skips the argument count check and passes both operands through ListUtils.asNonNullList.
        super(FACTORY, ListUtils.asNonNullList(new Expression[]{left, right}));
    }

    @Override public Object evaluate()
            throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException,
            MissingElementContextException, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError,
            XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException {
        Object o1 = evaluateArgument(0);
        Object o2 = evaluateArgument(1);
        // Null checks come before any type check, so multiply(null, "x") returns Integer 0 rather
        // than raising an error.
        if (o1 == null)
            return 0;
        if (o2 == null)
            return 0;
        if (o1 instanceof Number) {
            Number n1 = (Number) o1;
            if (o2 instanceof Number) {
                Number n2 = (Number) o2;
                // Returning doubles all the time could lead to accuracy problems.
                // Thus, relegate all doubles to the end of the conversion precedence order.
                if (n1 instanceof Long) {
                    // Long with Long or Integer uses long arithmetic; products beyond the long
                    // range wrap as Java long multiplication does.
                    if (n2 instanceof Long)
                        return n1.longValue() * n2.longValue();
                    if (n2 instanceof Integer)
                        return n1.longValue() * n2.intValue();
                }
                if (n1 instanceof Integer) {
                    if (n2 instanceof Integer) {
                        // The product is computed as a long and narrowed to Integer only when it
                        // fits. For example, 6 × 7 returns Integer 42, while 50000 × 50000 =
                        // 2500000000 exceeds the int range and returns a Long.
                        long product = n1.longValue() * n2.longValue();
                        return product == (int) product ? (Object) (int) product : (Object) product;
                    }
                    if (n2 instanceof Long)
                        return n1.longValue() * n2.longValue();
                }
                // A BigDecimal on either side keeps the result decimal. The other operand is
                // converted with BigDecimal.valueOf, which for doubles goes through their string
                // form, so Double 0.1 becomes exactly 0.1. A Float is first widened, so 0.1f
                // becomes 0.10000000149011612.
                if (n1 instanceof BigDecimal) {
                    if (n2 instanceof BigDecimal)
                        return ((BigDecimal) n1).multiply((BigDecimal) n2);
                    if (n2 instanceof Double)
                        return ((BigDecimal) n1).multiply(BigDecimal.valueOf(((Double) n2).doubleValue()));
                    if (n2 instanceof Float)
                        return ((BigDecimal) n1).multiply(BigDecimal.valueOf(((Float) n2).floatValue()));
                    if (n2 instanceof Long)
                        return ((BigDecimal) n1).multiply(BigDecimal.valueOf(((Long) n2).longValue()));
                    if (n2 instanceof Integer)
                        return ((BigDecimal) n1).multiply(BigDecimal.valueOf(((Integer) n2).intValue()));
                } else if (n2 instanceof BigDecimal) {
                    if (n1 instanceof Double)
                        return ((BigDecimal) n2).multiply(BigDecimal.valueOf(((Double) n1).doubleValue()));
                    if (n1 instanceof Float)
                        return ((BigDecimal) n2).multiply(BigDecimal.valueOf(((Float) n1).floatValue()));
                    if (n1 instanceof Long)
                        return ((BigDecimal) n2).multiply(BigDecimal.valueOf(((Long) n1).longValue()));
                    if (n1 instanceof Integer)
                        return ((BigDecimal) n2).multiply(BigDecimal.valueOf(((Integer) n1).intValue()));
                }
                // All remaining pairings, such as Integer with Double or any Short or Byte, are
                // multiplied as doubles.
                return n1.doubleValue() * n2.doubleValue();
            }
            // This is reached only when o1 is a Number and o2 is not.
            throw new AssertionError("Multiply: not a number: " + o2);
        }
        throw new AssertionError("Multiply: not a number: " + o1);
    }
}
