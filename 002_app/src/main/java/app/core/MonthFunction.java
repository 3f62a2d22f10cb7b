/*
 * Applies DateFields.field with selector 2 to one evaluated argument. When the argument is a
 * collection, it does so to each element and returns a new list in the same order.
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
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

//
// Returns the month of a date, or of each date in a collection.
//
public class MonthFunction extends NamedFunction {

    public static final FunctionFactory FACTORY = new MonthFunctionFactory();

    public MonthFunction(List args) throws InvalidNumberOfArguments {
        super(FACTORY, args);

        // Exactly one argument is accepted.
        checkNumberOfArguments(1,1);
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

        Object value = evaluateArgument(0);

        // Only one level is mapped: an element that is itself a collection goes to
        // DateFields.field unchanged. An empty collection gives an empty list.
        if (value instanceof Collection) {
            Collection valueList = (Collection) value;
            // Extract the month of each element
            List list = new ArrayList(valueList.size());
            for (Iterator iterator = valueList.iterator(); iterator.hasNext();) {
                list.add(DateFields.field(iterator.next(), 2));
            }
            return list;
        }

        // A null or non-collection value, including null, goes straight to DateFields.field.
        return DateFields.field(value, 2);

    }

}
