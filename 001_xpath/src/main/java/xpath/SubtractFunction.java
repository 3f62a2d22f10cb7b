/*
 * Subtracts the second argument from the first, across numbers and dates. Number pairs keep an
 * exact type where a case covers them, so Long and Integer stay integral and BigDecimal stays
 * BigDecimal; other pairs fall back to double. A Date enters as its millisecond time, so date
 * minus date, date minus number and number minus date all give numbers of milliseconds. Any other
 * type pairing gives null.
 */
package xpath;

import app.core.FunctionFactory;
import app.core.Expression;
import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Subtraction implementation.
 */
public class SubtractFunction extends NamedFunction {
    
    public static final FunctionFactory FACTORY = new SubtractFactory();
    
    public SubtractFunction( List arguments ) throws NamedFunction.InvalidNumberOfArguments {
        super( FACTORY, arguments );
        // Exactly two operands are accepted when the function is built from a list.
        checkArgumentCount( 2, 2 );
    }

    /**
     * @param arc1  Function to generate first number
     * @param arc2  Function to generate second number
     */
    public SubtractFunction( Expression arc1, Expression arc2 ) {
        super( FACTORY, ListUtils.asNonNullList(arc1, arc2) );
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

        Object val1 = evaluateArgument(0);
        Object val2 = evaluateArgument(1);

        // a null operand yields the other value unchanged
        if ( val1 == null ) {
            return val2;
        } else if ( val2 == null ) {
            return val1;
        }
        
        if ( val1 instanceof Number ) {
            Number num1 = (Number) val1;
            if ( val2 instanceof Number ) {
                Number num2 = (Number) val2;

                // Long and Integer pairs subtract as long, except Integer minus Integer, which
                // stays int and so wraps on overflow: Integer.MIN_VALUE minus 1 gives
                // Integer.MAX_VALUE.
                if (num1 instanceof Long) {
                    if (num2 instanceof Long) {
                        return num1.longValue() - num2.longValue();
                    }
                    if (num2 instanceof Integer) {
                        return num1.longValue() - num2.intValue();
                    }
                }
                if (num1 instanceof Integer) {
                    if (num2 instanceof Integer) {
                        return num1.intValue() - num2.intValue();
                    }
                    if (num2 instanceof Long) {
                        return num1.longValue() - num2.longValue();
                    }
                }
                // A BigDecimal on the left converts the right operand with BigDecimal.valueOf. A
                // Float is widened to double first, so 0.1f enters as 0.10000000149011612 rather
                // than 0.1.
                if (num1 instanceof BigDecimal) {
                    if (num2 instanceof BigDecimal) {
                        return ((BigDecimal) num1).subtract((BigDecimal) num2);
                    }
                    if (num2 instanceof Double) {
                        return ((BigDecimal) num1).subtract(BigDecimal.valueOf(((Double) num2)));
                    }
                    if (num2 instanceof Float) {
                        return ((BigDecimal) num1).subtract(BigDecimal.valueOf(((Float) num2)));
                    }
                    if (num2 instanceof Long) {
                        return ((BigDecimal) num1).subtract(BigDecimal.valueOf(((Long) num2)));
                    }
                    if (num2 instanceof Integer) {
                        return ((BigDecimal) num1).subtract(BigDecimal.valueOf(((Integer) num2)));
                    }
                } else if (num2 instanceof BigDecimal) {
                    // With a BigDecimal only on the right, the result is computed as -num2 + num1:
                    // Integer 5 minus BigDecimal 2.5 gives -2.5 + 5 = 2.5.
                    if (num1 instanceof Double) {
                        return (((BigDecimal) num2).negate()).add(BigDecimal.valueOf(((Double) num1).doubleValue()));
                    }
                    if (num1 instanceof Float) {
                        return ((BigDecimal) num2).negate().add(BigDecimal.valueOf(((Float) num1).floatValue()));
                    }
                    if (num1 instanceof Long) {
                        return ((BigDecimal) num2).negate().add(BigDecimal.valueOf(((Long) num1)));
                    }
                    if (num1 instanceof Integer) {
                        return ((BigDecimal) num2).negate().add(BigDecimal.valueOf(((Integer) num1)));
                    }
                }
                // Reached by every number pair that no case above returns, such as Long minus
                // Double or BigDecimal minus Short. It is computed in double, so large longs can
                // lose precision.
                return num1.doubleValue()-num2.doubleValue();
            }
            // A number minus a Date subtracts the date's getTime milliseconds. The Integer case is
            // promoted to long, so 1000 minus a date at 400 ms gives 600L.
            if (val2 instanceof Date) {
                Date date2 = (Date) val2;
                Date timestamp = date2;
                if (num1 instanceof Long) {
                    return num1.longValue() - timestamp.getTime();
                }
                if (num1 instanceof Integer) {
                    return num1.intValue() - timestamp.getTime();
                }
                return num1.doubleValue()-timestamp.getTime();
            }
        }
        if ( val1 instanceof Date ) {
            Date date1 = (Date) val1;
            Date timestamp = date1;

            if ( val2 instanceof Date ) {
                Date timestamp2 = (Date) val2;
                // Two dates give their difference in milliseconds as a long: a date at 5000 ms
                // minus one at 2000 ms gives 3000L.
                return timestamp.getTime()-timestamp2.getTime();
            }

            if ( val2 instanceof Number) {
                Number num2 = (Number) val2;
                // A date minus a number treats the number as milliseconds; Long and Integer give a
                // long, and any other Number gives a double.
                if (num2 instanceof Long) {
                    return timestamp.getTime() - num2.longValue();
                }
                if (num2 instanceof Integer) {
                    return timestamp.getTime() - num2.intValue();
                }
                return timestamp.getTime() - num2.doubleValue();
            }
        }
        // Reached when the first operand is neither a Number nor a Date, or when a Number or Date
        // meets an unsupported second type such as a String.
        return null;
    }
    
}
