/*
 * Lower-cases a single argument. A collection becomes a new list holding each element's
 * lower-cased string form, and any other value becomes its lower-cased toString. Null passes
 * through as null, and the input collection is left unmodified.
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Converts the string argument to its lowercase representation
 */
public class Lowercase extends NamedFunction {

    /**
     * Function factory
     */
    public static final FunctionFactory FACTORY = new LowercaseFactory();

    public Lowercase(List args) throws
    NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, args);
        // One argument only; any other count fails at construction.
        checkNumberOfArguments(1, 1);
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

        Object o = argument(0);
        if (o == null) {
            return null;
        }
        if (o instanceof Collection) {
            Collection col = (Collection) o;
            // The list is presized to the collection's size and filled in its iteration order, so
            // a set yields whatever order the set iterates in.
            List<Object> lColl = new ArrayList(col.size());
            for (Object e : col) {
                // Every element is converted to text, so ["AB", 5] gives ["ab", "5"]. A null
                // element throws NullPointerException. Nested collections are lower-cased as their
                // printed form, not recursively.
                lColl.add(e.toString().toLowerCase());
            }
            return lColl;
        } else {
            // toLowerCase() with no argument uses the default locale, so results can differ by
            // locale; under Turkish rules "I" maps to a dotless i.
            return o.toString().toLowerCase();
        }
    }
}
