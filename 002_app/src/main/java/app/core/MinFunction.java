/*
 * Finds the smallest value among any number of arguments, flattening nested collections and
 * ignoring nulls. evaluate evaluates all arguments into a list and hands it to the recursive
 * findMin. The static compareValues also gives MaxFunction its ordering: numeric comparison comes
 * first, with a fallback comparison when that has no answer.
 */
package app.core;

import arc.function.NamedFunction;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MinFunction extends NamedFunction {

    public static final FunctionFactory FACTORY = new MinFunctionFactory();

    public MinFunction(List args) throws InvalidNumberOfArguments {
        super(FACTORY, args);

        // At least one argument, with no practical upper bound.
        checkNumberOfArguments(1, Integer.MAX_VALUE);
    }

    /**
     * Evaluate the expression.
     */
    @Override
    public Object evaluate() throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {

        List list = evaluateArguments();

        if (list == null) {
            return null;
        }

        return findMin(list);
    }

    /**
     * Mirror of MaxFunction.findMax. Example: [4, [2, null], 9] yields 2, and an all-null or empty
     * input yields null.
     */
    private Object findMin(Collection list) {

        Object min = null;
        for (Iterator i = list.iterator(); i.hasNext();) {
            Object next = i.next();

            // Recurse down the list finding any mins
            if (next instanceof Collection) {
                // A nested collection is reduced to its own minimum before comparison.
                next = findMin((Collection) next);
            }

            if (next == null) {
                continue;
            }

            // Now compare
            if (min == null) {
                min = next;
            } else {
                // If min is Comparable, next replaces it when min compares greater.
                if (min instanceof Comparable) {
                    if (compareValues(min, next) > 0) {
                        min = next;
                    }
                } else {
                    // If min is not Comparable but next is, next replaces it when it compares
                    // smaller. If neither is Comparable, the first value stays.
                    if (next instanceof Comparable) {
                        if (compareValues(next, min) < 0) {
                            min = next;
                        }
                    }
                }
            }
        }

        return min;

    }

    public static int compareValues(Object a, Object b) {
        int c = NumericComparator.compare(a, b);
        // Integer.MIN_VALUE from NumericComparator.compare is read as "no numeric ordering", and
        // CompareUtils.compareWithFallback then decides.
        if (c == Integer.MIN_VALUE) {
            c = CompareUtils.compareWithFallback(a, b);
        }
        return c;
    }

}
