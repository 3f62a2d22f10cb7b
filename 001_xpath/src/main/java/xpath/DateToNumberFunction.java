/*
 * One-argument named function that converts a java.util.Date to its milliseconds since the epoch,
 * returned as a boxed Long through autoboxing.
 */
package xpath;

import app.core.FunctionFactory;
import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.function.NamedFunction;
import arc.xml.XmlDoc;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DateToNumberFunction extends NamedFunction {

    public static final FunctionFactory factory = new DateToNumberFactory();

    public DateToNumberFunction(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        super(factory, arguments);
        // Construction is limited to exactly one argument, so evaluateArgument(0) below always has
        // an argument to read.
        checkArgumentCount(1, 1);
    }

    @Override
    public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException, MissingElementContextException,
            XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException {
        Object value = evaluateArgument(0);
        // A null argument and any value that is not a Date both yield null rather than an error,
        // so callers cannot tell the two cases apart.
        if (value == null) {
            return null;
        } else if (value instanceof Date) {
            // Subclasses of Date also pass the instanceof test. Example: a Date one second after
            // the epoch yields 1000L.
            return ((Date) value).getTime();
        } else {
            return null;
        }
    }

}
