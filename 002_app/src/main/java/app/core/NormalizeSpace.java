/*
 * Collapses runs of white space in one argument, either as a single value or element by element
 * across a collection. The list constructor, which NormalizeSpaceFactory calls under the name
 * "normalize-space", checks for exactly one child. evaluate passes a null argument through
 * unchanged and maps a Collection to a new list of normalized strings. Any other value is
 * normalized through its toString form, so a non-string argument also comes back as a String.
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
 * Normalizes white-space in a string, or in each element of a collection.
 */
public class NormalizeSpace extends NamedFunction {

    public static final FunctionFactory FACTORY = new NormalizeSpaceFactory();


    public NormalizeSpace(List children)
            throws NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, children);
        // Zero or several children fail with InvalidNumberOfArguments.
        checkArity(1, 1);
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
        Object arg0 = arg(0);
        if (arg0 == null) {
            // A null argument comes back as null, not as an empty string.
            return null;
        }
        if (arg0 instanceof Collection) {
            Collection col = (Collection) arg0;
            // The result is always an ArrayList in the input's iteration order, even when the
            // input is a Set. Entries that normalize to the same string are all kept.
            Collection<Object> ret = new ArrayList<Object>(col.size());
            for (Object entry : col) {
                // Entries must be non-null, because normalize calls toString on each one.
                ret.add(normalize(entry));
            }
            return ret;
        }
        return normalize(arg0);
    }


    // Collapses runs of two or more white-space characters into one space, then trims.
    private static String normalize(Object orig) {
        String str = orig.toString();
        // Only runs of two or more whitespace characters are replaced, so a lone tab or newline
        // stays as it is: "a\tb" is unchanged. By contrast, "  a\t\tb " becomes " a b " and then
        // "a b" after trim.
        return str.replaceAll("\\s{2,}", " ").trim();
    }

}
