/*
 * Tests whether the string form of the first argument matches, as a whole, the regular expression
 * given by the second. It returns a Boolean, or null when either argument is null.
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

public class MatchesFunction extends NamedFunction {

    public static final FunctionFactory FACTORY = new MatchesFactory();
    
    public MatchesFunction( List arguments ) throws NamedFunction.InvalidNumberOfArguments {
        super( FACTORY, arguments );
        checkArgumentCount( 2, 2 );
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
        // The pattern argument is evaluated only after the subject has proved non-null, so a null
        // subject skips its evaluation entirely.
        Object val2 = evaluateArgument(1);
        if (val2 == null) {
            return null;
        }
        // String.matches needs the entire text to match: "abc123" against "[a-z]+\d+" is true, but
        // "abc" against "b" is false. An invalid pattern throws PatternSyntaxException, and a
        // Collection is matched through its own toString.
        return val1.toString().matches(val2.toString());
    }
    
}
