/*
 * Tests whether the string form of the first operand ends with the string form of the second and
 * returns a shared Boolean constant. A null first operand returns false without evaluating the
 * second, and a null second operand also returns false. The constructor accepts exactly two
 * operands.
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
 * Returns whether one string ends with another string.
 *
 */
public class EndsWithFunction extends NamedFunction {

    /**
     * Static factory descriptor.
     */
    public static final FunctionFactory FACTORY = new EndsWithFactory();

    /**
     * Constructor.
     * @param args the operands to this function
     * @throws InvalidNumberOfArguments if incorrect number of arguments
     */
    public EndsWithFunction(List<Expression> args) throws InvalidNumberOfArguments {
        super(FACTORY, args);
        // Exactly two operands are required; any other count fails at construction.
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
                                    ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid,
                                    XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid,
                                    IOException, ParseException, ParserConfigurationException, SAXException {
        Object arg1 = argumentValue(0);
        // Returning early skips evaluation of the second operand.
        if(arg1 == null) return Boolean.FALSE;
        Object arg2 = argumentValue(1);
        if(arg2 == null) return Boolean.FALSE;
        // The comparison is on toString values and is case-sensitive, so numbers compare as text:
        // 125 and 25 give "125".endsWith("25"), which is true. An empty second string always
        // matches, so endswith("abc", "") is true.
        return arg1.toString().endsWith(arg2.toString()) ? Boolean.TRUE : Boolean.FALSE;
    }

}
