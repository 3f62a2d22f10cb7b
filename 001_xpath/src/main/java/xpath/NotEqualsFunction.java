/*
 * Evaluates both arguments and returns the boolean inverse of EqualsFunction.equal, so the
 * equality rules stay in one place. It also supplies the combine hook of BinaryOperatorFunction,
 * which asks each operand in turn for an or-merge with the other.
 */
package xpath;

import app.core.BinaryOperatorFunction;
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

import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The not-equals function, used for comparing a pair of values for non-equality.
 */
public class NotEqualsFunction extends BinaryOperatorFunction {

    public static final FunctionFactory FACTORY = new NotEqualsFunctionFactory();

    public NotEqualsFunction(List argumentList) throws InvalidNumberOfArguments {
        super(FACTORY, argumentList);
        // Exactly two arguments are required when the node is built from a parsed list.
        checkArgumentCount(2, 2);
    }

    public NotEqualsFunction(Expression left, Expression right) {
        super(FACTORY, ListUtils.asNonNullList(new Expression[]{left, right}));
    }

    @Override public Object evaluate()
            throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException,
            MissingElementContextException, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError,
            XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException {
        Object o1 = evaluateArgument(0);
        Object o2 = evaluateArgument(1);
        // Both operands are evaluated, left first, before the comparison.
        return !EqualsFunction.equal(o1, o2);
    }

    /**
     * Tries f1.getOr(f2) first and only then the reverse, returning the first non-null result;
     * null means neither operand offered a merge.
     */
    @Override protected Expression combine(NamedFunction f1, NamedFunction f2) {
        Expression result = f1.getOr(f2);
        if (result != null)
            return result;
        result = f2.getOr(f1);
        if (result != null)
            return result;
        return null;
    }
}
