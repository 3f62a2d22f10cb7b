/*
 * Divides the first operand by the second, choosing BigDecimal arithmetic when either side is a
 * BigDecimal and double arithmetic otherwise. A null operand gives 0 instead of an error, and a
 * non-numeric operand raises AssertionError naming the value. The result type therefore varies:
 * Integer 0, BigDecimal or Double. The two constructors build the same two-operand function, one
 * from a checked list and one from explicit numerator and denominator expressions.
 */
package app.core;

import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.function.NamedFunction.InvalidNumberOfArguments;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Divide operator.
 *
 */
public class DivideFunction extends NamedFunction {

    /**
     * BigDecimal division needs a precision to handle non-terminating results: 1 divided by 3
     * gives 0.333… cut to 128 significant digits, with an exact half rounded toward zero.
     */
    public static final MathContext MATH_CONTEXT = new MathContext(128, RoundingMode.HALF_DOWN);

    /**
     * Static factory descriptor.
     */
    public static final FunctionFactory FACTORY = new DivideFactory();

    /**
     * Constructor.
     * @param args the operands to this function
     * @throws InvalidNumberOfArguments if incorrect number of operands
     */
    public DivideFunction(List<Expression> args) throws InvalidNumberOfArguments {
        super(FACTORY, args);
        checkArgumentCount(2, 2);
    }

    /**
     * Constructor.
     * @param numerator the numerator
     * @param denominator the denominator
     */
    public DivideFunction(Expression numerator, Expression denominator) {
        // No count check is needed because exactly two operands are supplied.
        super(FACTORY, ListUtils.listOf(new Expression[]{numerator, denominator}));
    }

    @Override
    public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException,
                                    MissingElementContextException, DimeRecord.ExInvalidDIMEFormat,
                                    ServerClient.ExAuthenticationFailure,
                                    ServerClient.ExAuthenticationFailureAttemptsRemain,
                                    ServerClient.ExAuthenticationFailureLocked,
                                    ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
                                    ServerClient.ExAuthenticationPasswordExpired,
                                    ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
                                    ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
                                    ServerClient.ExOutputMismatch, ServerClient.ExServer,
                                    ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError,
                                    ExSyntaxError, XPath.ExInvalid, IOException, ParseException,
                                    ParserConfigurationException, SAXException {
        // Both operands are evaluated before any null test, so the second is evaluated even when
        // the first is null.
        Object arg1 = argumentValue(0);
        Object arg2 = argumentValue(1);
        if(arg1 == null) {
            // A null numerator or denominator yields the Integer 0, not a Double or BigDecimal.
            return 0;
        }
        if(arg2 == null) {
            return 0;
        }
        if(arg1 instanceof Number) {
            Number o1 = (Number) arg1;
            if(arg2 instanceof Number) {
                Number o2 = (Number) arg2;
                // Only Double, Float, Long and Integer partners are widened to BigDecimal; a
                // BigDecimal paired with another Number type, such as Short, drops through to
                // double division.
                if(o1 instanceof BigDecimal) {
                    if(o2 instanceof BigDecimal) {
                        return ((BigDecimal)o1).divide((BigDecimal)o2, MATH_CONTEXT);
                    } else if(o2 instanceof Double) {
                        return ((BigDecimal)o1).divide(BigDecimal.valueOf((Double)o2), MATH_CONTEXT);
                    } else if(o2 instanceof Float) {
                        // The Float is widened to double before conversion, so 0.1f enters as
                        // 0.10000000149011612, not 0.1.
                        return ((BigDecimal)o1).divide(BigDecimal.valueOf((Float)o2), MATH_CONTEXT);
                    } else if(o2 instanceof Long) {
                        return ((BigDecimal)o1).divide(BigDecimal.valueOf((Long)o2), MATH_CONTEXT);
                    } else if(o2 instanceof Integer) {
                        // BigDecimal division by a zero divisor throws ArithmeticException rather
                        // than returning a value.
                        return ((BigDecimal)o1).divide(BigDecimal.valueOf((Integer)o2), MATH_CONTEXT);
                    }
                } else if(o2 instanceof BigDecimal) {
                    if(o1 instanceof Double) {
                        return BigDecimal.valueOf((Double)o1).divide((BigDecimal)o2, MATH_CONTEXT);
                    } else if(o1 instanceof Float) {
                        return BigDecimal.valueOf((Float)o1).divide((BigDecimal)o2, MATH_CONTEXT);
                    } else if(o1 instanceof Long) {
                        return BigDecimal.valueOf((Long)o1).divide((BigDecimal)o2, MATH_CONTEXT);
                    } else if(o1 instanceof Integer) {
                        return BigDecimal.valueOf((Integer)o1).divide((BigDecimal)o2, MATH_CONTEXT);
                    }
                }
                // Non-BigDecimal pairs divide as doubles, so Integer 7 over Integer 2 gives 3.5; a
                // zero divisor gives Infinity or NaN instead of throwing.
                return o1.doubleValue() / o2.doubleValue();
            } else {
                // Only reached after the first operand proved numeric, so the message names the
                // second operand.
                throw new AssertionError("Divide: not a number: " + arg2);
            }
        } else {
            throw new AssertionError("Divide: not a number: " + arg1);
        }
    }

}
