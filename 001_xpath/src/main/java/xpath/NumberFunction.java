/*
 * Converts its single argument to a number: numbers pass through unchanged, null becomes Integer
 * 0, and anything else is parsed from its string form as a double.
 */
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

/**
 * Converts an object to a number.
 */
public class NumberFunction extends NamedFunction {

    public static final FunctionFactory factory = new NumberFactory();

    public NumberFunction(List argumentList) throws InvalidNumberOfArguments {
        super(factory, argumentList);
        checkArgumentCount(1, 1);
    }

    @Override public Object evaluate()
            throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException,
            MissingElementContextException, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError,
            XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException {
        Object value = evaluateArgument(0);
        // Null maps to Integer 0 rather than NaN, so a missing value counts as zero.
        if (value == null)
            return 0;
        // Already a number.
        if (value instanceof Number)
            return value;
        // Parse the string form as a double.
        try {
            // Double.parseDouble trims surrounding whitespace and accepts forms such as "1e3"
            // (1000.0) and "Infinity". Text such as "12abc" fails to parse and yields NaN instead
            // of an exception.
            return Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
