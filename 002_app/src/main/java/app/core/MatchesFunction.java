/*
 * Implements the two-argument regular-expression test, with a result of Boolean or null. The
 * constructor ties each instance to the shared factory and rejects any argument count other than
 * two. evaluate works on the string forms of both evaluated arguments and passes them to
 * String.matches.
 */
package app.core;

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
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

//
// Tests whether a string matches a regular expression.
//
public class MatchesFunction extends NamedFunction {

    /**
     * Shared factory handed to the superclass constructor by every instance.
     */
    public static final FunctionFactory FACTORY = new MatchesFunctionFactory();

    public MatchesFunction(List args) throws InvalidNumberOfArguments {
        super(FACTORY, args);

        // Minimum and maximum are both 2, so exactly two arguments are accepted.
        checkNumberOfArguments(2, 2);
    }

    /**
     * Evaluate the expression.
     */
    @Override
    public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException,
            MissingElementContextException, DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
            ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
            ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
            ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
            ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
            ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError,
            XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {

        Object input = evaluateArgument(0);
        // A null input returns null at once, so the pattern argument is never evaluated in that
        // case.
        if (input == null) {
            return null;
        }

        Object pattern = evaluateArgument(1);
        if (pattern == null) {
            return null;
        }

        // String.matches must match the whole string: "abc" against "b" gives false, against "a.c"
        // gives true. An invalid pattern throws PatternSyntaxException, and non-string values are
        // matched through toString.
        return input.toString().matches(pattern.toString());

    }

}
