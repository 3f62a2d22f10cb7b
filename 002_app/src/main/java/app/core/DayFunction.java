/*
 * Implements the one-argument day function by handing the evaluated operand and the Calendar
 * day-of-month field constant to DateFields.field and returning whatever that yields. The shared
 * FACTORY descriptor ties the function to its name. The constructor rejects any argument count
 * other than one, so evaluate can read operand 0 without a bounds check.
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
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Performs the standard {@code day(date)} function.
 *
 */
public class DayFunction extends NamedFunction {

    /**
     * Static factory descriptor.
     */
    public static final FunctionFactory FACTORY = new DayFactory();

    /**
     * Constructor.
     * @param args the operands to this function
     * @throws InvalidNumberOfArguments if incorrect number of arguments
     */
    public DayFunction(List<Expression> args) throws InvalidNumberOfArguments {
        // The superclass call must come first, and it binds the shared static FACTORY so every
        // instance reports the same descriptor.
        super(FACTORY, args);
        // Minimum and maximum are both 1, so exactly one operand is accepted and any other count
        // fails here at construction rather than at evaluation.
        checkArgumentCount(1, 1);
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
        // The operand is evaluated on each call and not cached, and the field is selected with
        // Calendar.DAY_OF_MONTH.
        return DateFields.field(argumentValue(0), Calendar.DAY_OF_MONTH);
    }

}
