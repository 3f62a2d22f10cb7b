/*
 * Evaluates a strict less-than test between two operands and returns a Boolean. Null is ordered
 * before every non-null value. Otherwise a numeric comparison is tried first, then Comparable
 * ordering, then a fallback. Operands that none of these can order are reported as not less.
 * combine offers the left operand a less-than-specific merge before falling back to the right
 * operand's general merge.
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

/**
 * Less than comparison of two arguments.
 */
public class LessThan extends BinaryOperatorFunction {

    /**
     * Function factory
     */
    public static final FunctionFactory FACTORY = new LessThanFactory();

    public LessThan(List operands) throws
    NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, operands);
        // The list form accepts exactly two operands.
        checkNumberOfArguments(2, 2);
    }

    /**
     * This form builds the two-operand list directly and skips the count check, since it cannot
     * receive any other count.
     */
    public LessThan(Expression arg0, Expression arg1) {
        super(FACTORY, ListUtils.listOf(new Expression[]{arg0, arg1}));
    }

    /**
     * Tries to merge the two functions into a single expression; returns null
     * if they cannot be merged.
     */
    @Override
    protected Expression combine(NamedFunction lhs, NamedFunction rhs) {
        Expression f = lhs.combineWithLessThan(rhs);
        if (f != null) {

            return f;
        } else {
            // The right side gets a general merge attempt only when the left side declines, and
            // its result, possibly null, is returned as is.
            f = rhs.combineWith(lhs);
            return f;
        }
    }
    @Override
    public Object evaluate()
            throws HierarchicalId.ExNotHierarchicalId,
            XmlDocType.ExInvalid,
            FunctionErrorException,
            MissingElementContextException,
            DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure,
            ServerClient.ExNoLicence,
            ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch,
            ServerClient.ExServer,
            ServerClient.ExSessionInvalid,
            XmlDoc.ExInvalidPathSyntax,
            XmlDoc.ExParseError,
            ExSyntaxError,
            XPath.ExInvalid,
            IOException,
            ParseException, ParserConfigurationException, SAXException {

        Object n0 = argument(0);
        Object n1 = argument(1);

        if(n0 == null){
            // if n1 != null, return true, else false
            return n1 != null;
        }
        if(n1 == null){
            return false;
        }

        /*
         * Try each comparison in turn; Integer.MIN_VALUE means the operands
         * could not be compared that way.
         */
        int c = NumericComparator.compare(n0, n1);
        // When NumericComparator yields a usable value, the later comparators never run.
        if(c == Integer.MIN_VALUE){
            c = CompareUtils.compareComparables(n0, n1);
            if(c == Integer.MIN_VALUE){
                c = CompareUtils.compareWithFallback(n0, n1);
                if(c == Integer.MIN_VALUE){
                    // Operands that nothing can order give false in both directions, so neither
                    // counts as less than the other.
                    return false;
                }
            }
        }
        // Only the sign matters here: any negative result, not just -1, means true.
        return c < 0;
    }
}
