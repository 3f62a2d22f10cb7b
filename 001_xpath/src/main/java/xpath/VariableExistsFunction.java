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

public class VariableExistsFunction extends NamedFunction
{
    public static final FunctionFactory FACTORY = new VariableExistsFactory();

    /**
     * Construct a new instance of the variable exists function with the given arguments.
     *
     * @param arguments List of arguments.
     */
    public VariableExistsFunction(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, arguments);
        checkArgumentCount(1, 1);
    }

    /**
     * Evaluate the function.
     */
    @Override
    public Object evaluate()
            throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException, MissingElementContextException, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException {
        VariableContext store = VariableContext.getInstance();
        // With no context instance the result is false, and the argument is not evaluated at all.
        if (store == null) {
            return false;
        }
        // The name is the argument's toString, so a numeric argument 5 looks up the name "5".
        return store.exists(evaluateArgument(0).toString());
    }
}
