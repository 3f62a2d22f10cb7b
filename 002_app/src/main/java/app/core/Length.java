/*
 * Reports the character length of a single argument's string form, treating null as length zero
 * instead of failing. Any object is accepted, since its toString result is what gets measured.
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
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Length of argument as string
 */
public class Length extends NamedFunction {

    /**
     * Function factory
     */
    public static final FunctionFactory FACTORY = new LengthFactory();

    public Length(List args) throws
    NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, args);
        // Exactly one argument is allowed; any other count is rejected at construction.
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

        // The argument is evaluated once and reused for both the null test and the measurement.
        Object arg = argument(0);
        if(arg == null){
            // Null maps to 0, the same result as an empty string, so callers cannot tell the two
            // apart.
            return Integer.valueOf(0);
        }
        // Length counts the UTF-16 code units of toString(). Integer 1234 gives 4, and a character
        // outside the Basic Multilingual Plane counts as 2. A collection is measured by its
        // printed form, brackets and separators included.
        return arg.toString().length();
    }
}
