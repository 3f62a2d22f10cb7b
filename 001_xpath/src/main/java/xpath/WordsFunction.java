package xpath;

import app.core.GlobMatcher;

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
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class WordsFunction extends NamedFunction {
    public static final FunctionFactory FACTORY = new WordsFunctionFactory();

    /**
     * Construct a new instance of the words function with the given arguments.
     *
     * @param arguments List of arguments.
     */
    public WordsFunction(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, arguments);
        checkArgumentCount(1, 1);
    }

    /**
     * Evaluate the function.
     */
    @Override
    public Object evaluate()
            throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException, MissingElementContextException, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException {
        Object arg = evaluateArgument(0);
        if (arg == null) {
            return null;
        }
        if (arg instanceof Collection) {
            Collection collection = (Collection) arg;
            // The initial capacity is only the element count, since each element can add several
            // tokens.
            List result = new ArrayList(collection.size());
            Iterator it = collection.iterator();
            while (it.hasNext()) {
                // addAll merges every element's tokens into one flat list in iteration order. Two
                // elements producing two and three tokens give five entries, not a list of two
                // lists.
                result.addAll(GlobMatcher.tokenize(it.next().toString()));
            }
            return result;
        }
        // A single value returns exactly the object tokenize produced, not a new ArrayList as in
        // the collection branch.
        return GlobMatcher.tokenize(arg.toString());
    }
}
