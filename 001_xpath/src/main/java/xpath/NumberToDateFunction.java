/*
 * Turns a numeric argument into a FormattedDate built from its long value; a null or non-numeric
 * argument gives null.
 */
package xpath;

import app.core.FunctionFactory;
import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.function.NamedFunction.InvalidNumberOfArguments;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class NumberToDateFunction extends NamedFunction {

    public static final FunctionFactory FACTORY = new NumberToDateFactory();

    public NumberToDateFunction(List arguments)
        throws InvalidNumberOfArguments
    {

        super(FACTORY, arguments);
        checkArgumentCount(1, 1);

    }

    @Override
    public Object evaluate()
        throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException,
               MissingElementContextException, XmlDoc.ExInvalidPathSyntax,
               XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException,
               ParserConfigurationException, SAXException
    {

        Object time = evaluateArgument(0);

        if(time == null) {
            return null;
        }

        // Only Number instances convert; a numeric string such as "1000" is not parsed and falls
        // through to null.
        if(time instanceof Number) {

            // longValue drops any fraction, so 1.9 becomes 1. Double or BigDecimal values beyond
            // the long range do not keep their value.
            Long l = ((Number) time).longValue();
            return new FormattedDate( l.longValue() );

        }

        return null;

    }

}
