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
 * Returns a substring of a String.
 * <pre>
 * substring(string, start, end?)
 * </pre>
 * The start index is zero-based and the optional third argument is the exclusive end index.
 */
public class SubstringFunction extends NamedFunction {

    /**
     * Shared factory instance that every constructor passes to the superclass.
     */
    public static final FunctionFactory FACTORY = new SubstringFunctionFactory();

    public SubstringFunction(List arguments) throws NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, arguments);
        // Two or three arguments are accepted; the third is optional.
        checkNumberOfArguments(2, 3);
    }

    @Override
    public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException, MissingElementContextException, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {
        Object a0 = argumentValue(0);
        if (a0 == null) {
            return null;
        }

        // The start argument must evaluate to a Number; its intValue is used, so a fractional
        // value is truncated.
        Number startLocation = (Number) argumentValue(1);

        // Despite its name, this value is used as the exclusive end index. Integer.MAX_VALUE acts
        // as the marker meaning "to the end of the text".
        Number length = numberOfArguments() > 2 ? (Number) argumentValue(2) : Integer.MAX_VALUE;

        if (a0 instanceof Collection) {
            Collection col = (Collection) a0;
            List res = new ArrayList(col.size());
            for (Object elem : col) {
                // Each element is cut with the same start and end; a null element becomes a null
                // entry in the list.
                res.add(substring(elem, startLocation.intValue(), length.intValue()));
            }
            return res;
        } else {
            return substring(a0, startLocation.intValue(), length.intValue());
        }
    }

    /**
     * Returns the text of src from startIdx up to the end index (the length parameter), or null
     * for a null source, a start at or past the end, or a start or end of -1.
     */
    private static String substring(Object src, int startIdx, int length) {
        if (src == null) {
            return null;
        }
        String s = src.toString();
        // For example, "abc" with start 3 gives null rather than an empty string.
        if (s.length() <= startIdx) {
            return null;
        }
        if (length == Integer.MAX_VALUE) {
            return startIdx == -1 ? null : s.substring(startIdx);
        } else {
            // The end is capped at the text length. For example, "hello" with start 1 and end 10
            // becomes end 5 and gives "ello"; with end 3 it gives "el".
            if (length > s.length()) {
                length = s.length();
            }
            return startIdx == -1 || length == -1 ? null : s.substring(startIdx, length);
        }
    }

}
