/*
 * Slices the string form of a value, or of each element of a Collection, from a zero-based start
 * index up to an optional exclusive end index. A null value gives null, and an out-of-range start
 * gives null for that item.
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
 * String function returning a portion of a value by start and optional end index.
 */
public class SubstringFunction extends NamedFunction {

    public static final FunctionFactory FACTORY = new SubstringFactory();
    
    public SubstringFunction( List arguments ) throws NamedFunction.InvalidNumberOfArguments {
        super( FACTORY, arguments );
        // Two or three arguments are accepted: the value, the start, and optionally the end.
        checkArgumentCount( 2, 3 );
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


        // extract args
        Object val1 = evaluateArgument(0);  // 0-based index for parameter

        // return null if initial value was null
        if ( val1 == null ) {
            return null;
        }

        // Start and end must evaluate to Number instances; only their intValue is used, so 2.9
        // acts as 2.
        Number start = (Number) evaluateArgument(1);
        Number end;
        if (getArgumentCount()>2) end = (Number) evaluateArgument(2);
        else end = Integer.MAX_VALUE;

        if (val1 instanceof Collection) {
            Collection<?> arg = (Collection<?>) val1;
            List<Object> result = new ArrayList<Object>(arg.size());
            for (Object obj : arg) {
                result.add(sliceValue(obj, start.intValue(), end.intValue()));
            }
            return result;
        } else {
            return sliceValue(val1, start.intValue(), end.intValue());
        }
    }

    private static String sliceValue(Object obj, int startIndex, int endIndex) {
        if (obj == null) return null;
        String str = obj.toString();
        // A start equal to or past the length yields null rather than an empty string: for
        // "hello", start 5 gives null while start 4 gives "o".
        if (startIndex < 0 || str.length() <= startIndex) return null;
        if (endIndex == Integer.MAX_VALUE) {
            return str.substring(startIndex); // no end index specified
        } else {
            // An end past the text is clamped to its length: "hello" with start 1 and end 10 gives
            // "ello", and with end 3 gives "el".
            if (endIndex > str.length()) endIndex = str.length();
            if ( startIndex == -1 || endIndex == -1 ) {
                return null;
            } else {
                return str.substring( startIndex, endIndex );
            }
        }
    }

}
