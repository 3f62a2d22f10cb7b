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
 * A function that is equivalent to a switch statement.
 *
 * <p>The first operand {@code x} is matched against the following operands taken in pairs of
 * candidate and value. If {@code x} equals a candidate, the value after it is returned. If nothing
 * matches, the last operand is returned when the number of operands is even, otherwise {@code null}.
 *
 */
public class EqualityChooseFunction extends NamedFunction {

    /**
     * Static factory descriptor.
     */
    public static final FunctionFactory FACTORY = new EqualityChooseFactory();

    /**
     * Constructor.
     * @param args the operands to this function
     * @throws InvalidNumberOfArguments if incorrect number of arguments
     */
    public EqualityChooseFunction(List<Expression> args) throws InvalidNumberOfArguments {
        super(FACTORY, args);
        checkArgumentCount(3, Integer.MAX_VALUE);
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
        int count = argumentCount();
        int numPairs = (count - 1) / 2;
        Object x = argumentValue(0);
        Object r = count % 2 == 1 ? null : argumentValue(count - 1);   // with an even count the last value is the default
        for(int i = 1; i < (numPairs * 2); i += 2) {
            if(EqualsFunction.valuesEqual(x, argumentValue(i))) {
                return argumentValue(i + 1);
            }
        }
        return r;
    }

}
