/*
 * Negates a single numeric argument while keeping its boxed type, so a BigDecimal, Double, Float,
 * Long or Integer comes back as the same type. Other Number subclasses are negated as doubles. Any
 * non-number, including null, raises AssertionError. The expression constructor builds the node
 * from an already parsed operand.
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
 * The negate function, used for negating a numeric.
 */
public class NegateFunction extends NamedFunction {

    public static final FunctionFactory FACTORY = new NegateFunctionFactory();

    public NegateFunction(List argumentList) throws InvalidNumberOfArguments {
        super(FACTORY, argumentList);
        // Exactly one argument is required when the node is built from a parsed list.
        checkArgumentCount(1, 1);
    }

    public NegateFunction(Expression argument) {
        super(FACTORY, ListUtils.asNonNullList(new Expression[]{argument}));
    }

    @Override public Object evaluate()
            throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException,
            MissingElementContextException, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError,
            XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException {
        Object o1 = evaluateArgument(0);
        // Only numbers can be negated.
        if (!(o1 instanceof Number)) {
            throw new AssertionError("Negate: not a number: " + o1);
        }
        // Returning doubles all the time could lead to accuracy problems.
        // Thus, relegate all doubles to the end of the conversion precedence order.
        if (o1 instanceof BigDecimal)
            return ((BigDecimal) o1).negate();
        if (o1 instanceof Double)
            return -((Double) o1);
        if (o1 instanceof Float)
            return -((Float) o1);
        // Long and Integer negation wrap at their minimum values, so negating Integer.MIN_VALUE
        // returns Integer.MIN_VALUE.
        if (o1 instanceof Long)
            return -((Long) o1);
        if (o1 instanceof Integer)
            return -((Integer) o1);
        // Short, Byte and other Number types end here and return a Double, so Short 5 gives -5.0.
        return -(((Number) o1).doubleValue());
    }
}
