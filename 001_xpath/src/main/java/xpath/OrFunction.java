package xpath;


import app.core.FunctionFactory;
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

public class OrFunction extends NamedFunction {
    public static final FunctionFactory FACTORY = new OrFactory();

    /**
     * Construct a new instance of the or function with the given arguments.
     *
     * @param arguments List of arguments.
     */
    public OrFunction(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, arguments);
        // An upper bound of Integer.MAX_VALUE leaves the count effectively unbounded, while at
        // least two arguments are required.
        checkArgumentCount(2, Integer.MAX_VALUE);
    }

    /**
     * Evaluate the function.
     */
    @Override
    public Object evaluate()
            throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException, MissingElementContextException, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException {
        int count = getArgumentCount();
        for (int i = 0; i < count; i++) {
            // The loop short-circuits: once an argument tests true, later arguments are never
            // evaluated, so their side effects, such as a variable set call, do not happen. With
            // three arguments and a true first one, only argument 0 is evaluated.
            if (TruthTest.test(evaluateArgument(i))) {
                return true;
            }
        }
        return false;
    }
}
