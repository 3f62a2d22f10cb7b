/*
 * Returns the first operand unless it is null or has an empty string form, in which case it
 * evaluates and returns the second. The constructor fixes the count at exactly two operands, so
 * evaluate can index 0 and 1 directly. The second operand is only evaluated when the fallback is
 * needed.
 */
package app.core;

import arc.dtype.HierarchicalId;
import arc.dtype.XmlDocType;
import arc.function.FunctionErrorException;
import arc.function.MissingElementContextException;
import arc.function.NamedFunction;
import arc.function.NamedFunction.InvalidNumberOfArguments;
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

/**
 * Performs the {@code default(value, fallback)} function: returns the first operand unless it is
 * {@code null} or empty, otherwise the second.
 *
 */
public class DefaultFunction extends NamedFunction {

    /**
     * Static factory descriptor.
     */
    public static final FunctionFactory FACTORY = new DefaultFactory();

    /**
     * Constructor.
     * @param args the operands to this function
     * @throws InvalidNumberOfArguments if incorrect number of arguments
     */
    public DefaultFunction(List<Expression> args) throws InvalidNumberOfArguments {
        super(FACTORY, args);
        // Minimum and maximum are both 2, so one-operand or three-operand calls fail at
        // construction.
        checkArgumentCount(2, 2);
    }

    @Override
    public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException,
                                    MissingElementContextException, DimeRecord.ExInvalidDIMEFormat,
                                    ServerClient.ExAuthenticationFailure,
                                    ServerClient.ExAuthenticationFailureAttemptsRemain,
                                    ServerClient.ExAuthenticationFailureLocked,
                                    ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
                                    ServerClient.ExAuthenticationPasswordExpired,
                                    ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
                                    ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
                                    ServerClient.ExOutputMismatch, ServerClient.ExServer,
                                    ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError,
                                    ExSyntaxError, XPath.ExInvalid, IOException, ParseException,
                                    ParserConfigurationException, SAXException {
        // The first operand is evaluated first, and its value decides whether the second is
        // evaluated at all.
        Object result = argumentValue(0);
        // Emptiness is judged on toString, so "" falls back, while a single space (length 1) or
        // the number 0 (string "0") is kept; the null test must come first or toString would
        // throw.
        if(result == null || result.toString().length() == 0) {
            // The fallback is returned as evaluated, even if it is itself null or empty.
            result = argumentValue(1);
        }
        return result;
    }

}
