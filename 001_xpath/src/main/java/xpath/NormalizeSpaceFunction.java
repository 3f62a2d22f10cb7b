/*
 * Collapses whitespace in the string form of its argument, or of each element when the argument
 * evaluates to a collection. The collection case returns a new list in iteration order. A null
 * argument yields null.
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Returns the argument string with leading and trailing whitespace stripped and runs of two or more
 * whitespace characters replaced by a single space.
 */
public class NormalizeSpaceFunction extends NamedFunction {

    public static final FunctionFactory FACTORY = new NormalizeSpaceFunctionFactory();

    public NormalizeSpaceFunction(List argumentList) throws InvalidNumberOfArguments {
        super(FACTORY, argumentList);
        // Exactly one argument is required.
        checkArgumentCount(1, 1);
    }

    @Override public Object evaluate()
            throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException,
            MissingElementContextException, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError,
            XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException {
        Object result = evaluateArgument(0);
        if (result == null)
            return null;
        if (result instanceof Collection) {
            Collection collection = (Collection) result;
            List newCollection = new ArrayList(collection.size());
            for (Object element : collection)
                newCollection.add(normalizeText(element));
            return newCollection;
        }
        return normalizeText(result);
    }

    private static String normalizeText(Object s)
    {
        // Runs of two or more whitespace characters become one space, and the ends are then
        // trimmed. A single tab between words is kept, so "a\tb" is unchanged while "a \t b"
        // becomes "a b". A null collection element throws NullPointerException on toString.
        return s.toString().replaceAll("\\s{2,}", " ").trim();
    }
}
