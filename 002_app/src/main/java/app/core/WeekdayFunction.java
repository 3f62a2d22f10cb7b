/*
 * Applies DateFields.field with the constant 7 to the value of its single argument, or to each
 * element when that value is a collection. WeekdayFactory supplies the name and builds instances,
 * and evaluate does the work.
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class WeekdayFunction extends NamedFunction {

    /**
     * Shared WeekdayFactory handed to the superclass by every instance, linking the function to
     * its registered name.
     */
    public static final FunctionFactory factory = new WeekdayFactory();

    public WeekdayFunction(List args) throws NamedFunction.InvalidNumberOfArguments {
        super(factory, args);
        // Both bounds are 1, so exactly one argument is accepted.
        checkArgumentCount(1, 1);
    }

    @Override
    public Object evaluate() throws HierarchicalId.ExNotHierarchicalId, XmlDocType.ExInvalid, FunctionErrorException, MissingElementContextException,
            DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDoc.ExParseError, ExSyntaxError, XPath.ExInvalid, IOException, ParseException, ParserConfigurationException, SAXException {
        Object o = evaluateArgument(0);
        // Collections are mapped element by element, so a collection of three values gives a list
        // of three results in iteration order.
        if (o instanceof Collection<?>) {
            Collection<?> oc = (Collection<?>) o;
            List<Object> l = new ArrayList<Object>(oc.size());
            for (Object oe : oc) {
                l.add(DateFields.field(oe, 7));
            }
            return l;
        }
        // Any other value, null included, goes to DateFields.field unchanged.
        return DateFields.field(o, 7);
    }
}
