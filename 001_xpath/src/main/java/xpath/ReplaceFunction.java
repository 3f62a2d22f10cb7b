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
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ReplaceFunction extends NamedFunction {
    public static final FunctionFactory FACTORY = new ReplaceFactory();

    /**
     * Construct a new instance of the replace function with the given arguments.
     *
     * @param arguments List of arguments.
     */
    public ReplaceFunction(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, arguments);
        checkArgumentCount(3, 3);
    }

    /**
     * Evaluate the function.
     */
    @Override
    public Object evaluate()
            throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException, MissingElementContextException, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException {
        Object arg1 = evaluateArgument(0);
        if (arg1 == null) {
            return null;
        }
        // Argument 1 is evaluated only after argument 0 proved non-null, and argument 2 likewise
        // waits on argument 1. A null subject therefore skips evaluating the pattern and
        // replacement entirely.
        Object arg2 = evaluateArgument(1);
        if (arg2 == null) {
            return null;
        }
        Object arg3 = evaluateArgument(2);
        if (arg3 == null) {
            return null;
        }

        if (arg1 instanceof Collection) {
            Collection collection = (Collection) arg1;
            List<String> result = new ArrayList<String>(collection.size());
            Iterator it = collection.iterator();
            while (it.hasNext()) {
                // Elements are stringified first, so numbers in the collection come back as
                // strings. replaceAll treats arg2 as a regular expression: replace("a.b", ".",
                // "-") gives "---" because "." matches every character. In the replacement, "$"
                // and "\" have special meaning.
                result.add(it.next().toString().replaceAll(arg2.toString(), arg3.toString()));
            }
            return result;
        }
        return arg1.toString().replaceAll(arg2.toString(), arg3.toString());
    }
}
