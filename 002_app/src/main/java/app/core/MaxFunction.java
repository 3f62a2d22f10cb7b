/*
 * Finds the largest value among any number of arguments, flattening nested collections and
 * ignoring nulls. evaluate evaluates all arguments into a list and passes it to the recursive
 * findMax. Ordering comes from MinFunction.compareValues, so a change there changes max results
 * too.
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

/**
 * Returns the largest of the arguments, descending into nested collections.
 */
public class MaxFunction extends NamedFunction {

    public static final FunctionFactory FACTORY = new MaxFunctionFactory();

    public MaxFunction(List args) throws InvalidNumberOfArguments {
        super(FACTORY, args);

        // At least one argument; Integer.MAX_VALUE leaves the upper bound open.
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

        return findMax(list);
    }

    /**
     * Returns null when the collection holds only nulls or empty nested collections. Example: [3,
     * [7, null], 5] gives 7, because the nested list reduces to 7 first.
     */
    private Object findMax(Collection list) {

        Object max = null;
        for (Iterator i = list.iterator(); i.hasNext();) {
            Object next = i.next();

            // Recurse down the list finding any maxes
            if (next instanceof Collection) {
                next = findMax((Collection) next);
            }

            // A nested collection that reduced to null is skipped here as well.
            if (next == null) {
                continue;
            }

            // Now compare
            if (max == null) {
                max = next;
            } else {
                // If the current max is Comparable, next replaces it when it compares greater.
                if (max instanceof Comparable) {
                    if (MinFunction.compareValues(max, next) < 0) {
                        max = next;
                    }
                } else {
                    // If neither value is Comparable, the earlier value is kept.
                    if (next instanceof Comparable) {
                        if (MinFunction.compareValues(next, max) > 0) {
                            max = next;
                        }
                    }
                }
            }
        }

        return max;

    }

}
