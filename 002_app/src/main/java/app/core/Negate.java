/*
 * Evaluates the arithmetic negation of one child expression, keeping the operand's numeric type
 * where possible. The list constructor, which NegateFactory calls under the name "negate", checks
 * for exactly one child. evaluate reads the argument through arg and rejects anything that is not
 * a Number, including null. It then tests the boxed types one at a time and falls back to a double
 * for any other Number subtype.
 */
package app.core;

import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.function.NamedFunction;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import arc.mf.client.util.ListUtil;

/**
 * Arithmetic negation of a child expression.
 */
public class Negate extends NamedFunction {

    public static final FunctionFactory FACTORY = new NegateFactory();


    public Negate(List children) throws NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, children);
        // Exactly one child is required, so zero or two children fail with
        // InvalidNumberOfArguments.
        checkArity(1, 1);
    }


    public Negate(Expression expr) {
        // This constructor wraps a single expression directly in code, so no arity check is
        // needed.
        super(FACTORY, ListUtil.listOf(new Expression[]{expr}));
    }


    @Override
    public Object evaluate()
            throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException,
            MissingElementContextException, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError,
            XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {
        Object nested = arg(0);
        // Unlike Multiply, this does not turn a null operand into zero. A null fails the
        // instanceof test and raises an AssertionError whose message ends in "null".
        if (!(nested instanceof Number)) {
            throw new AssertionError("Negate: not a number: " + nested);
        }
        if (nested instanceof java.math.BigDecimal) {
            // The BigDecimal keeps its scale, so negating 1.50 gives -1.50.
            return ((java.math.BigDecimal) nested).negate();
        }
        if (nested instanceof Double) {
            // Unboxing, negating and re-boxing keeps each type as it was: a Double stays a Double
            // here, a Float a Float and a Long a Long below.
            return -(Double) nested;
        }
        if (nested instanceof Float) {
            return -(Float) nested;
        }
        if (nested instanceof Long) {
            return -(Long) nested;
        }
        if (nested instanceof Integer) {
            // Negating the intValue returns a boxed Integer, so 5 becomes Integer -5.
            return -((Integer) nested).intValue();
        }
        // Any other type of number gets a double conversion.
        return -((Number) nested).doubleValue();
    }

}
