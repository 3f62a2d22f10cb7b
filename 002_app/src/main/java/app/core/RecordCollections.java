/*
 * Static helpers that map or filter raw collections element by element. mapAll and mapToList build
 * a new list through mapInto, which passes each element to a Mapper and keeps only non-null
 * results. filterList keeps the elements a Filter accepts. Both list builders return null, not an
 * empty list, for input that CollectionUtils.isEmpty reports as empty, and mapper exceptions
 * propagate unchanged.
 */
package app.core;

import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RecordCollections {
    /*
     * helpers for mapping and filtering collections of records.
     */

    public static List mapAll(Collection input, Mapper mapper) throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure,
            ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid,
            XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
        // Delegates directly to mapToList, so the same null-on-empty rule applies.
        List out = mapToList(input, mapper);

        return out;
    }

    public static List mapToList(Collection input, Mapper mapper) throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure,
            ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid,
            XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
        if (CollectionUtils.isEmpty(input)) {
            return null;
        }

        // Sized to the input, since each element yields at most one output.
        List out = new ArrayList(input.size());

        mapInto(input, mapper, out);

        return out;
    }

    public static void mapInto(Collection input, Mapper mapper, Collection to) throws DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure,
            ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid,
            XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {
        // If the mapper throws partway through, results already added stay in the target
        // collection.
        for (Object object : input) {
            Object o = mapper.map(object);

            // Null results are dropped, so five inputs with two null results give three outputs.
            if (o != null) {
                to.add(o);
            }
        }
    }

    public static List filterList(Collection input, Filter f) {
        if (CollectionUtils.isEmpty(input)) {
            return null;
        }

        // Starts at half the input size and grows as needed; ten inputs give an initial capacity
        // of five.
        List rlist = new ArrayList(input.size() / 2);

        for (Object object : input) {
            if (f.accept(object)) {
                rlist.add(object);
            }
        }

        // Returns an empty list when nothing is accepted, unlike the null returned for empty
        // input.
        return rlist;
    }
}
