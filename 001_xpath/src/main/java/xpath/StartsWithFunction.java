/*
 * Implements a two-argument prefix test on the string forms of both evaluated arguments, returning
 * a Boolean result.
 */
package xpath;

import app.core.FunctionFactory;
import arc.xml.XmlDoc;
import arc.dtype.HierarchicalId.ExNotHierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.function.NamedFunction.InvalidNumberOfArguments;
import arc.xml.XmlDoc.ExInvalidPathSyntax;
import arc.xml.XmlDoc.ExParseError;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * xpath function to query if the first argument starts with second argument
 */
public class StartsWithFunction extends NamedFunction {
    
    final static public FunctionFactory factory = new StartsWithFactory();

    public StartsWithFunction(List args) throws InvalidNumberOfArguments {
        super(factory, args);

        checkArgumentCount(2, 2);
    }

    public Object evaluate() throws ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException, MissingElementContextException, ExInvalidPathSyntax, ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException, ParserConfigurationException, SAXException {
        Object input = evaluateArgument(0);
        // Both arguments are evaluated before the null check, so the second is evaluated even when
        // the first is null.
        Object value = evaluateArgument(1);
        // Unlike the split and sqrt functions, a null on either side yields false rather than
        // null, so the result is always a Boolean.
        if (input == null || value == null) {
            return false;
        } else {
            // The comparison is case-sensitive, so "Abc" does not start with "a". An empty second
            // argument always matches, e.g. "abc" starts with "" is true.
            return input.toString().startsWith(value.toString());
        }
    }
}
