/*
 * Extracts the month from a date-like argument by calling DateFields.field with
 * GregorianCalendar.MONTH. When the argument evaluates to a collection, the extraction is mapped
 * over each element, producing one entry per element in iteration order.
 */
package xpath;

import app.core.DateFields;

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
import java.util.ArrayList;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The month function, returning the month of its argument or of each element of a collection argument.
 */
public class MonthFunction extends NamedFunction {

    public static final FunctionFactory FACTORY = new MonthFunctionFactory();

    public MonthFunction(List argumentList) throws InvalidNumberOfArguments {
        super(FACTORY, argumentList);
        // Exactly one argument is required.
        checkArgumentCount(1, 1);
    }

    @Override public Object evaluate()
            throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException,
            MissingElementContextException, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError,
            XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException {
        Object result = evaluateArgument(0);
        // A collection produces a new ArrayList sized to the source, so the evaluated collection
        // itself is not modified here.
        if (result instanceof Collection) {
            Collection collection = (Collection) result;
            List newCollection = new ArrayList(collection.size());
            for (Object element : ((Collection) result))
                newCollection.add(DateFields.field(element, GregorianCalendar.MONTH));
            return newCollection;
        }
        // Scalars, including null, are passed straight to DateFields.field, which decides how to
        // treat them.
        return DateFields.field(result, GregorianCalendar.MONTH);
    }
}
