/*
 * Evaluates a two-argument containment test whose meaning depends on the runtime type of the first
 * argument: collection membership, substring search, or an ObjectFilter test. Both arguments are
 * evaluated up front, and a null in either gives false rather than an error.
 */
package app.core;

import xpath.StringHolder;

import xpath.ObjectFilter;

import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.text.ParseException;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ContainsFunction extends NamedFunction {

    public static final FunctionFactory factory = new ContainsFactory();

    public ContainsFunction(List evaluators) throws NamedFunction.InvalidNumberOfArguments {
        super(factory, evaluators);
        checkNumberOfArguments(2, 2); // taking exactly two arguments
    }

    @Override
    public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid,
            FunctionErrorException, MissingElementContextException, DimeRecord.ExInvalidDIMEFormat,
            ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain,
            ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
            ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure,
            ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
            ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid,
            XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, IOException,
            ParseException, ParserConfigurationException, SAXException {

        Object x = argumentValue(0);

        Object y = argumentValue(1);

        // Unlike the word-matching functions, both arguments have already been evaluated before
        // this check.
        if (x == null || y == null) {
            return false;
        }
        if (x instanceof Collection) {
            // Membership uses the collection's own contains, so y is compared as the evaluated
            // object, not as text; a list holding the number 5 does not contain the string 5.
            return ((Collection<?>) x).contains(y);
        } else if (x instanceof String) {
            return x.toString().contains(y.toString());
        } else if (x instanceof ObjectFilter) {
            // The second value is wrapped as text in a StringHolder before it reaches the filter's
            // test.
            return ((ObjectFilter) x).test(new StringHolder(y == null ? null : y.toString()));
        } else {
            // Any other type falls back to a substring check on both string forms, so 12345
            // contains 34 gives true.
            return x.toString().contains(y.toString());
        }
    }
}
