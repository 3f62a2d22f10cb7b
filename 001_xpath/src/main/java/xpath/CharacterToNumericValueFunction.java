/*
 * Converts the first character of the single argument into its Unicode numeric value with
 * Character.getNumericValue and returns it as an Integer. A String contributes only its first
 * character, and a Character is converted directly. A null argument, a string that fails the
 * non-empty check, or any other type gives 0.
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

public class CharacterToNumericValueFunction extends NamedFunction {
    public static final FunctionFactory FACTORY = new CharacterToNumericValueFactory();

    /**
     * Construct a new instance of the character to numeric value function with the given arguments.
     *
     * @param arguments List of arguments.
     */
    public CharacterToNumericValueFunction(List arguments) throws NamedFunction.InvalidNumberOfArguments {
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
            return 0;
        }
        if (arg instanceof String) {
            String value = (String) arg;
            // Only index 0 is read, so "7abc" gives 7 and "A" gives 10. A string that fails this
            // check falls through to the final return of 0.
            if (StringUtils2.isNotEmpty(value)) {
                // Characters with no numeric value, such as '?', give -1. Characters whose value
                // is not a non-negative integer give -2.
                return Character.getNumericValue(value.charAt(0));
            }
        }
        if (arg instanceof Character) {
            Character value = (Character) arg;
            return Character.getNumericValue(value);
        }
        return 0;
    }
}
