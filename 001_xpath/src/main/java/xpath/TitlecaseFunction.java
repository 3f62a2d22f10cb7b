/*
 * Converts a value, or each element of a Collection, to title case. The first letter, and each
 * letter after a space, apostrophe, hyphen or slash, is upper-cased, and every other letter is
 * lower-cased. A null argument gives null.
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
 * String function to convert value to title case.
 */
public class TitlecaseFunction extends NamedFunction {

    public static final FunctionFactory FACTORY = new TitlecaseFactory();
    
    public TitlecaseFunction( List arguments ) throws NamedFunction.InvalidNumberOfArguments {
        super( FACTORY, arguments );
        checkArgumentCount( 1, 1 );
    }

    @Override
    public Object evaluate() throws HierarchicalId.ExNotHierarchicalId,
                                    XmlDocType.ExInvalid,
                                    FunctionErrorException,
                                    MissingElementContextException,
                                    XmlDoc.ExInvalidPathSyntax,
                                    XmlDoc.ExParseError,
                                    ExSyntaxError,
                                    XPath.ExInvalid,
                                    ParseException,
                                    ParserConfigurationException,
                                    SAXException {
        Object val1 = evaluateArgument(0);  // 0-based index for parameter

        if ( val1 == null ) {
            return null;
        }
        
        if (val1 instanceof Collection) {
            Collection<?> arg = (Collection<?>) val1;
            List<Object> result = new ArrayList<Object>(arg.size());
            for (Object obj : arg) {
                // Each element is turned into a string first, so the result list holds strings in
                // the collection's iteration order.
                result.add(toTitleCase(obj.toString()));
            }
            return result;
        } else {
            return toTitleCase(val1.toString());
        }
    }
    
    /**
     * Scans the characters once, setting each one's case by whether the previous character was a
     * boundary. Example: "o'NEIL-smith jr" becomes "O'Neil-Smith Jr", and "hELLO" becomes "Hello".
     */
    private String toTitleCase(String str) {
        StringBuilder sb = new StringBuilder();
        boolean boundary = true;
        for (char c : str.toCharArray()) {
            if (boundary) {
                c = Character.toUpperCase(c);
            } else {
                c = Character.toLowerCase(c);
            }
            sb.append(c);
            // The test looks at the character just appended. Space, apostrophe, hyphen and slash
            // have no case, so case conversion leaves them unchanged. Consecutive boundaries keep
            // the flag set, so " -a" still upper-cases the a.
            boundary = " '-/".indexOf(c) >= 0;
        }
        return sb.toString();
    }

}
