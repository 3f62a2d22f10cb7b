/*
 * Implements dateformat: a value, or each value of a collection, is turned into date text using a
 * SimpleDateFormat pattern. The pattern comes from the optional second argument, and dd-MMM-yyyy
 * HH:mm:ss is used when that argument is absent or evaluates to null. evaluate settles the pattern
 * first and then hands each value to format2, which turns a Date, a number or a date string into a
 * Date and formats it.
 */
package xpath;

import app.core.FunctionFactory;
import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.utils.DateTime;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DateFormatFunction2 extends NamedFunction {
   
    public static final FunctionFactory FACTORY = new DateFormatFactory();
    
    public DateFormatFunction2(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, arguments);
        checkArgumentCount(1, 2);
    }
    
    @Override
    public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid,
            FunctionErrorException, MissingElementContextException, XmlDoc.ExInvalidPathSyntax,
            XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, ParseException,
            ParserConfigurationException, SAXException {
        Object firstArg = this.evaluateArgument(0);
        if (firstArg == null) {
            return null;
        }
        // Declared final so that the anonymous Mapper below can capture it.
        final String s;
        if (this.getArgumentCount() > 1) {
            final Object secondArg = this.evaluateArgument(1);
            if (secondArg != null) {
                s = secondArg.toString();
            }
            else {
                s = "dd-MMM-yyyy HH:mm:ss";
            }
        }
        else {
            s = "dd-MMM-yyyy HH:mm:ss";
        }
        if (firstArg instanceof Collection<?>) {
            final Collection<?> valuesC = (Collection<?>)firstArg;
            // Each element is formatted on its own, so an element that cannot be read as a date
            // maps to null while the other elements are still formatted.
            return CollectionMapper.map(valuesC, new Mapper() {
                @Override
                public Object apply(Object obj) {
                    return format2(obj, s);
                }
            });
        }
        else {
            return format2(firstArg, s);
        }
    }
    
    private Object format2(final Object obj, final String s) {
        final Date date;
        if (obj instanceof Date) {
            date = (Date)obj;
        }
        else if (obj instanceof Number) {
            // A number is read as milliseconds since the epoch, so 0 is the epoch instant, printed
            // in the JVM's default time zone.
            date = new Date(((Number)obj).longValue());
        }
        else {
            try {
                date = DateTime.parseDate(obj.toString());
            }
            catch (Throwable e) {
                return null;
            }
        }
        if (date != null) {
            // A new SimpleDateFormat is built for each value, so values never share a formatter's
            // state. An invalid pattern throws IllegalArgumentException here, outside the try, and
            // it is not caught.
            return new SimpleDateFormat(s).format(date);
        }
        return null;
    }
}
