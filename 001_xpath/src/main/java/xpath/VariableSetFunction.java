package xpath;

import app.core.VariableContext;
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

public class VariableSetFunction extends NamedFunction
{
    public static final FunctionFactory FACTORY = new VariableSetFactory();

    /**
     * Construct a new instance of the variable set function with the given arguments.
     *
     * @param arguments List of arguments.
     */
    public VariableSetFunction(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, arguments);
        checkArgumentCount(2, 2);
    }

    /**
     * Evaluate the function.
     */
    @Override
    public Object evaluate()
            throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException, MissingElementContextException, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException {
        VariableContext store = VariableContext.getInstance();
        if (store == null) {
            // Without a context instance nothing is stored, no argument is evaluated, and the
            // result is null.
            return null;
        }
        store.set(evaluateArgument(0).toString(), evaluateArgument(1));
        // Argument 1 is evaluated again here rather than reused from the set call. The stored
        // value and the returned value therefore come from two separate evaluations.
        return evaluateArgument(1);
    }
}
