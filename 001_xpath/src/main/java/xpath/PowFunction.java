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

public class PowFunction extends NamedFunction {
    public static final FunctionFactory FACTORY = new PowFactory();

    /**
     * Construct a new instance of the pow function with the given arguments.
     *
     * @param arguments List of arguments.
     */
    public PowFunction(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, arguments);
        checkArgumentCount(2, 2);
    }

    /**
     * Evaluate the function.
     */
    @Override
    public Object evaluate()
            throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException, MissingElementContextException, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException {
        // Both arguments are evaluated before the null checks, so argument 1 is evaluated even
        // when argument 0 turns out to be null.
        Object arg1 = evaluateArgument(0);
        Object arg2 = evaluateArgument(1);
        if (arg1 == null) {
            return 0;
        }
        if (arg2 == null) {
            return 0;
        }
        // Only Number instances count: a String such as "2" is not parsed and yields 0.
        if (arg1 instanceof Number) {
            Number numb1 = (Number) arg1;
            if (arg2 instanceof Number) {
                Number numb2 = (Number) arg2;
                // Both inputs are widened to double, so pow(2, 10) returns 1024.0 and pow(2, -1)
                // returns 0.5.
                return java.lang.Math.pow(numb1.doubleValue(), numb2.doubleValue());
            }
            return 0;
        }
        return 0;
    }
}
