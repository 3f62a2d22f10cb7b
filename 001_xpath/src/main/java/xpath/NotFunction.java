/*
 * Returns the boolean negation of its single argument, with TruthTest.isTrue deciding what counts
 * as true, so any evaluated value type is accepted. The expression constructor wraps an already
 * parsed operand without a count check.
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

import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The not function, used for negating the truth of its argument.
 */
public class NotFunction extends NamedFunction {

    public static final FunctionFactory FACTORY = new NotFunctionFactory();

    public NotFunction(List argumentList) throws InvalidNumberOfArguments {
        super(FACTORY, argumentList);
        // Exactly one argument is required.
        checkArgumentCount(1, 1);
    }

    public NotFunction(Expression argument) {
        super(FACTORY, ListUtils.asNonNullList(new Expression[]{argument}));
    }

    @Override public Object evaluate()
            throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException,
            MissingElementContextException, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError,
            XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException {
        Object result = evaluateArgument(0);

        // The result is false only when isTrue accepts the value; any value it rejects returns
        // true.
        if (TruthTest.isTrue(result))
            return false;

        return true;
    }
}
