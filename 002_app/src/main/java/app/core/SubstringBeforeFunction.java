/*
 * Implements the two-argument substring-before function, which returns the text before the first
 * occurrence of a separator. The source is evaluated first; if it is null the result is null and
 * the second argument is never evaluated. The separator is the second argument's toString. A
 * collection source is mapped element by element into a new list of the same size, and any other
 * value is handled as a single string.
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

public class SubstringBeforeFunction extends NamedFunction {

    public static final FunctionFactory FACTORY = new SubstringBeforeFunctionFactory();

    public SubstringBeforeFunction(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, arguments);
        // Exactly two arguments are required: the source and the separator.
        checkNumberOfArguments(2, 2);
    }

    @Override
    public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException, MissingElementContextException, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {
        Object a0 = argumentValue(0);
        if (a0 == null) {
            return null;
        }

        Object a1 = argumentValue(1);
        if (a1 == null) {
            // A null separator gives a null result, not the unchanged source.
            return null;
        }
        String before = a1.toString();

        if (a0 instanceof Collection) {
            Collection col = (Collection) a0;
            List res = new ArrayList(col.size());
            for (Object elem : col) {
                int idx = elem.toString().indexOf(before);
                if (idx == -1) {
                    // When the separator is missing, the element object itself is kept rather than
                    // its string form, so the result list can mix original values and strings.
                    res.add(elem);
                } else {
                    // For example, "ab=cd" with "=" gives idx 2 and the result "ab". An empty
                    // separator matches at 0, so the result is an empty string.
                    res.add(elem.toString().substring(0, idx));
                }
            }
            return res;
        } else {
            int idx = a0.toString().indexOf(before);
            // For example, "key=value" with "=" gives "key". If the separator is missing, the
            // original object is returned unchanged.
            return idx == -1 ? a0 : a0.toString().substring(0, idx);
        }
    }

}
