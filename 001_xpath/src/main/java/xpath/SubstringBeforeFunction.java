/*
 * Returns the text that precedes the first occurrence of a separator. It applies to a single value
 * or to each element of a Collection, and a null value or null separator gives null.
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
 * String function returning the part of a value before a separator.
 */
public class SubstringBeforeFunction extends NamedFunction { 
  
    public static final FunctionFactory FACTORY = new SubstringBeforeFactory();

    public SubstringBeforeFunction( List arguments ) throws NamedFunction.InvalidNumberOfArguments {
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
        // extract args
        Object val1 = evaluateArgument(0);  // 0-based index for parameter
     // return null if initial value was null
        if ( val1 == null ) {
            return null;
        }
        // The separator is evaluated only after the value has proved non-null, and it is compared
        // through its toString, so a number separator such as 0 searches for "0".
        Object sep = evaluateArgument(1);
        if ( sep == null ) {
            return null;
        }
        String separator = sep.toString();
        if (val1 instanceof Collection) {
            Collection<?> arg = (Collection<?>) val1;
            List<Object> result = new ArrayList<Object>(arg.size());
            for (Object obj : arg) {
                int index = obj.toString().indexOf(separator);
                // An element lacking the separator is added as the original object, not its
                // string, so the result list may hold mixed types.
                if (index == -1) result.add(obj);
                else result.add(obj.toString().substring(0, index));
            }
            return result;
        } else {
            int index = val1.toString().indexOf(separator);
            if (index == -1) return val1;
            // Example: "a/b/c" with "/" gives "a". An empty separator is found at index 0, so the
            // result is the empty string. A value without the separator is returned unchanged,
            // keeping its type.
            return val1.toString().substring(0, index);
        }        
    }    
}
