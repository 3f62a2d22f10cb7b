/*
 * Turns a Date argument into its millisecond count since the epoch and returns it as a boxed Long.
 * Any other value, including null, strings and numbers, yields null rather than an error. No
 * parsing is attempted here.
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
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Converts a Date argument to numeric, using millis since epoch as the units.
 */
public class DateToMillis extends NamedFunction {

    /**
     * Function factory
     */
    public static final FunctionFactory FACTORY = new DateToNumberFactory();

    public DateToMillis(List args) throws
    NamedFunction.InvalidNumberOfArguments {
        super(FACTORY, args);
        // The function takes exactly one argument; any other count throws InvalidNumberOfArguments
        // during construction.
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

        // Only the first argument is read, and the constructor guarantees that it exists.
        Object arg1 = argument(0);
        if (arg1 != null) {
            if (arg1 instanceof Date) {
                Date dateArg1 = (Date) arg1;
                // The epoch itself gives 0, and earlier dates give negative values; one second
                // before the epoch gives -1000.
                return dateArg1.getTime();
            }
        }
        // A non-Date value such as the string "2021-01-01" is not converted and ends here with
        // null.
        return null;
    }
}
