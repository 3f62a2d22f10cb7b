/*
 * Evaluates every operand as a collection, flattens nested collections into one duplicate-free set
 * and returns it sorted when the elements can be compared. Flattening uses a LinkedHashSet so
 * first-seen order survives. A TreeSet is then attempted, and the insertion-ordered set is
 * returned instead when the elements are not mutually comparable.
 */
package app.core;

import arc.function.NamedFunction;
import arc.function.NamedFunction.InvalidNumberOfArguments;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.LinkedHashSet;
import java.util.TreeSet;

/**
 * Removes duplicates from a sequence.
 *
 */
public class DistinctFunction extends NamedFunction {

    /**
     * Static factory descriptor.
     */
    public static final FunctionFactory FACTORY = new DistinctFactory();

    /**
     * Constructor.
     * @param args the operands to this function
     * @throws InvalidNumberOfArguments if incorrect number of arguments
     */
    public DistinctFunction(List<Expression> args) throws InvalidNumberOfArguments {
        super(FACTORY, args);
        // At least one operand is required, with no practical upper limit.
        checkArgumentCount(1, Integer.MAX_VALUE);
    }

    @Override
    public Object evaluate() throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
        List<?> l = argumentValues();
        // A null list of values yields null rather than an empty set.
        if(l == null) {
            return null;
        }

        Set<Object> set = new LinkedHashSet<Object>();
        // Each operand value is cast to Collection, so every argument must evaluate to a
        // collection; for operands [3,1] and [1,2] the flattened set is 3,1,2.
        for(Collection<?> x : (List<Collection<?>>) l) {
            addAllFlattened(set, x);
        }
        try {
            // Sorting the set 3,1,2 gives {1,2,3}; elements equal under compareTo merge here even
            // if equals differs, so BigDecimal 1.0 and 1.00 become one element.
            return new TreeSet<Object>(set);
        } catch(ClassCastException unordered) {
            // Mixed types such as 3 and "a" throw ClassCastException during sorting, so the
            // unsorted set 3,"a" is returned in first-seen order.
            return set;
        }
    }

    /**
     * Recurses depth-first into nested collections of any depth, adding only non-collection
     * leaves; duplicates are dropped by the set's own equals test.
     */
    public static void addAllFlattened(Set<Object> s, Collection<?> x) {
        for(Object o : x) {
            if(o instanceof Collection<?>) {
                addAllFlattened(s, (Collection<?>)o);
            } else {
                s.add(o);
            }
        }

    }

}
